package ro.dalvetec.exml.editor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Marks an editor modified on each edit of its document, and has the manager show an editor's
 * new modification state.
 */
public class EditorUndoListener implements UndoableEditListener, ModificationListener {

  private final EditorManager manager;

  public EditorUndoListener(EditorManager manager) {
    this.manager = manager;
  }

  /**
   * @param e An edit whose source is the edited editor.
   */
  public void undoableEditHappened(UndoableEditEvent e) {
    ((Editor) e.getSource()).setModificationState(1);
  }

  public void modificationStateChanged(Editor editor) {
    manager.refreshStatus();
  }
}
