package ro.dalvetec.support.css;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import ro.dalvetec.support.EditorSupport;

/**
 * Helps editing CSS: a new line keeps the indent of the line it breaks, one level deeper after an
 * opening brace.
 */
public class CssEditorSupport extends EditorSupport {

  /**
   * The indent of one nesting level.
   */
  private static final String INDENT = "  ";

  @Override
  protected String getIndent(JTextArea textArea) {
    String indent = super.getIndent(textArea);
    try {
      int caret = textArea.getCaretPosition();
      int start = textArea.getLineStartOffset(textArea.getLineOfOffset(caret));
      return textArea.getText(start, caret - start).trim().endsWith("{") ? indent + INDENT : indent;
    } catch (BadLocationException e) {
      return indent;
    }
  }
}
