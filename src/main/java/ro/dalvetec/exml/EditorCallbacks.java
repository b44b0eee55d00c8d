package ro.dalvetec.exml;

/**
 * Called back by the editor manager.
 */
public interface EditorCallbacks {

  /**
   * Some editors were closed.
   */
  void editorsClosed();
}
