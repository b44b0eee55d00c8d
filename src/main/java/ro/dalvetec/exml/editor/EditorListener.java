package ro.dalvetec.exml.editor;

/**
 * Listens for the changes of one editor.
 */
public interface EditorListener {

  /**
   * The editor's state (such as its modification state) changed.
   */
  void onEditorChanged(EditorView editor);

  /**
   * The editor's location changed.
   */
  void onEditorLocationChanged(EditorView editor);

  /**
   * The editor was closed.
   */
  void onEditorClosed(EditorView editor);
}
