package ro.dalvetec.document;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import ro.dalvetec.document.folding.FoldManager;
import ro.dalvetec.document.folding.FoldModel;

/**
 * The document of a text area with code folding. Its own line numbers (getLineOfOffset,
 * getOffsetOfLineStart, getOffsetOfLineEnd) start at 1; its fold model and fold manager count
 * lines from 0, like the text area, and are brought up to date before each change is reported.
 */
public class FoldingDocument extends PlainDocument {

  private final FoldModel foldModel = new FoldModel(this);

  private final FoldManager foldManager = new FoldManager(this);

  /**
   * @return The fold ranges found in the text.
   */
  public FoldModel getFoldModel() {
    return foldModel;
  }

  /**
   * @return The manager of the folded ranges.
   */
  public FoldManager getFoldManager() {
    return foldManager;
  }

  /**
   * @return The number of lines.
   */
  public int getLineCount() {
    return getDefaultRootElement().getElementCount();
  }

  /**
   * @param offset An offset in the text.
   * @return The number of its line, from 1.
   * @throws BadLocationException When the offset is outside the text.
   */
  public int getLineOfOffset(int offset) throws BadLocationException {
    if (offset < 0 || offset > getLength()) {
      throw new BadLocationException("No line at offset " + offset, offset);
    }
    return getDefaultRootElement().getElementIndex(offset) + 1;
  }

  /**
   * @param line A line number, from 1.
   * @return The offset of its first character.
   * @throws BadLocationException When there is no such line.
   */
  public int getOffsetOfLineStart(int line) throws BadLocationException {
    return getLine(line).getStartOffset();
  }

  /**
   * @param line A line number, from 1.
   * @return The offset just after its end (after its line separator).
   * @throws BadLocationException When there is no such line.
   */
  public int getOffsetOfLineEnd(int line) throws BadLocationException {
    return getLine(line).getEndOffset();
  }

  private Element getLine(int line) throws BadLocationException {
    if (line < 1 || line > getLineCount()) {
      throw new BadLocationException("No line " + line, line);
    }
    return getDefaultRootElement().getElement(line - 1);
  }

  @Override
  protected void fireInsertUpdate(DocumentEvent e) {
    foldModel.update();
    foldManager.update();
    super.fireInsertUpdate(e);
  }

  @Override
  protected void fireRemoveUpdate(DocumentEvent e) {
    foldModel.update();
    foldManager.update();
    super.fireRemoveUpdate(e);
  }
}
