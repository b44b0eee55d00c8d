package ro.dalvetec.exml.editor.selection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import ro.dalvetec.exml.editor.Editor;

/**
 * Follows the caret of the editor it is installed on (one at a time) and tells its listeners,
 * such as the tree editor, where the caret is.
 */
public class SelectionSynchronizer implements CaretListener {

  /**
   * Told where the caret of the synchronized editor is.
   */
  public interface Listener {

    /**
     * @param editor The editor, null after a reset.
     * @param offset The caret offset, -1 after a reset.
     */
    void caretMoved(Editor editor, int offset);
  }

  private final List<Listener> listeners = new ArrayList<Listener>();

  private Editor editor;

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  /**
   * Starts following the editor.
   */
  public void setEditor(Editor editor) {
    this.editor = editor;
    fire(editor.getTextArea().getCaretPosition());
  }

  /**
   * Forgets the editor it followed.
   */
  public void reset() {
    editor = null;
    fire(-1);
  }

  public void caretUpdate(CaretEvent e) {
    if (editor != null) {
      fire(e.getDot());
    }
  }

  private void fire(int offset) {
    for (Listener listener : listeners) {
      listener.caretMoved(editor, offset);
    }
  }
}
