/*
 * Keeps named marks for one text component, each on a document position so that its offset follows
 * edits made before it; a mark is found by its name to move the caret there.
 */
package ro.dalvetec.ui.text;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * The marks of one text.
 */
public class MarkManager {

  private final JTextComponent text;

  private final Map<String, Mark> marks = new HashMap<String, Mark>();

  public MarkManager(JTextComponent text) {
    this.text = text;
  }

  public Mark addMarkAtCaret(String name) {
    return addMark(name, text.getCaretPosition());
  }

  /**
   * @return The mark, or null when the offset is outside the text.
   */
  public Mark addMark(String name, int offset) {
    try {
      Mark mark = new Mark(name, text.getDocument().createPosition(offset));
      // A mark with the same name is replaced.
      marks.put(name, mark);
      return mark;
    } catch (BadLocationException e) {
      // An offset outside the document stores nothing.
      return null;
    }
  }

  public void removeMark(String name) {
    marks.remove(name);
  }

  public void removeAllMarks() {
    marks.clear();
  }

  public boolean hasMark(String name) {
    return marks.containsKey(name);
  }

  /**
   * Moves the caret to the mark.
   */
  public void goToMark(String name) {
    Mark mark = marks.get(name);
    // An unknown name leaves the caret and the focus unchanged.
    if (mark != null) {
      text.setCaretPosition(mark.getOffset());
      text.requestFocusInWindow();
    }
  }
}
