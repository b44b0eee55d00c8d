package ro.dalvetec.support;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;

/**
 * Helps editing a text: a new line keeps the indent of the line it breaks.
 */
public class EditorSupport {

  /**
   * Installs the support on the text area.
   */
  public void install(final JTextArea textArea) {
    textArea.getActionMap().put(DefaultEditorKit.insertBreakAction, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        textArea.replaceSelection("\n" + getIndent(textArea));
      }
    });
  }

  /**
   * @return The leading white space of the caret's line, up to the caret.
   */
  protected String getIndent(JTextArea textArea) {
    try {
      int caret = textArea.getCaretPosition();
      int start = textArea.getLineStartOffset(textArea.getLineOfOffset(caret));
      String line = textArea.getText(start, caret - start);
      int i = 0;
      while (i < line.length() && (line.charAt(i) == ' ' || line.charAt(i) == '\t')) {
        i++;
      }
      return line.substring(0, i);
    } catch (BadLocationException e) {
      return "";
    }
  }
}
