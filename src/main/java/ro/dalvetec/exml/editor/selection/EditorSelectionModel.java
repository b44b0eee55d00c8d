/*
 * Ties a SelectionSynchronizer to one editor's caret: installing registers it as a caret listener
 * and hands it the editor, while removing only unregisters it.
 */
package ro.dalvetec.exml.editor.selection;

import ro.dalvetec.exml.editor.Editor;

/**
 * The selection of one editor, which a selection synchronizer can follow.
 */
public class EditorSelectionModel {

  private final Editor editor;

  public EditorSelectionModel(Editor editor) {
    this.editor = editor;
  }

  public void installSynchronizer(SelectionSynchronizer synchronizer) {
    // Removing first keeps a repeated install from registering it twice.
    editor.getTextArea().removeCaretListener(synchronizer);
    editor.getTextArea().addCaretListener(synchronizer);
    synchronizer.setEditor(editor);
  }

  public void removeSynchronizer(SelectionSynchronizer synchronizer) {
    editor.getTextArea().removeCaretListener(synchronizer);
  }
}
