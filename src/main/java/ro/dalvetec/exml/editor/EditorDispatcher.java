package ro.dalvetec.exml.editor;

/**
 * Dispatches the requests made to the editor manager's editors.
 */
public class EditorDispatcher {

  private final EditorManager manager;

  public EditorDispatcher(EditorManager manager) {
    this.manager = manager;
  }
}
