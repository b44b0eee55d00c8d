package ro.dalvetec.exml.editor.css;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

import org.apache.log4j.Logger;

import ro.dalvetec.document.DocumentHandler;

/**
 * Lines up a closing brace typed at the start of a line with the line of its opening brace: the
 * indent before the typed brace becomes that line's indent.
 */
public class CssDocumentListener implements DocumentListener {

  private static Logger logger = Logger.getLogger(CssDocumentListener.class.getName());

  private final DocumentHandler documentHandler;

  public CssDocumentListener(DocumentHandler documentHandler) {
    this.documentHandler = documentHandler;
  }

  public void insertUpdate(DocumentEvent e) {
    final Document document = documentHandler.getDocument();
    final int offset = e.getOffset();
    try {
      if (e.getLength() == 1 && "}".equals(document.getText(offset, 1))) {
        // The document takes no change while it notifies its listeners.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            alignClosingBrace(document, offset);
          }
        });
      }
    } catch (BadLocationException ex) {
      logger.error(ex, ex);
    }
  }

  public void removeUpdate(DocumentEvent e) {
  }

  public void changedUpdate(DocumentEvent e) {
  }

  /**
   * Gives the line of the closing brace at the offset the indent of its opening brace's line, when
   * only white space comes before the closing brace on its line.
   */
  private void alignClosingBrace(Document document, int offset) {
    try {
      String text = document.getText(0, document.getLength());
      if (offset >= text.length() || text.charAt(offset) != '}') {
        return;
      }
      int lineStart = lineStart(document, offset);
      int open = JumpAction.findMatchingBrace(text, offset);
      if (open == -1 || !text.substring(lineStart, offset).trim().isEmpty()) {
        return;
      }
      int openLineStart = lineStart(document, open);
      int indentEnd = openLineStart;
      while (indentEnd < open && Character.isWhitespace(text.charAt(indentEnd))) {
        indentEnd++;
      }
      String indent = text.substring(openLineStart, indentEnd);
      if (!indent.equals(text.substring(lineStart, offset))) {
        document.remove(lineStart, offset - lineStart);
        document.insertString(lineStart, indent, null);
      }
    } catch (BadLocationException ex) {
      logger.error(ex, ex);
    }
  }

  private static int lineStart(Document document, int offset) {
    Element root = document.getDefaultRootElement();
    return root.getElement(root.getElementIndex(offset)).getStartOffset();
  }
}
