package ro.dalvetec.exml.editor;

/**
 * Listens for the editors of an editor container: added or changed, removed, selected. Called on
 * the event thread.
 */
public interface EditorChangeListener {

  void editorChanged(Editor editor);

  void editorRemoved(Editor editor);

  void editorPerspectiveChanged(Editor editor);

  /**
   * @param editor The selected editor, null when none is left.
   */
  void editorSelected(Editor editor);
}
