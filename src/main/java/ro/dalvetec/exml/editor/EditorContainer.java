package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.net.URL;

/**
 * A container of editors: opens documents in editors and is told when an editor goes.
 */
public interface EditorContainer {

  /**
   * Opens the URL in an editor, or selects the editor where it is open.
   * @return The editor.
   */
  Object openUrl(URL url) throws IOException;

  /**
   * @return The selected editor, or null.
   */
  Editor getActiveEditor();

  /**
   * Removes a closed editor.
   */
  void removeEditor(Editor editor);

  /**
   * Adds a listener told when editors are added, changed, removed or selected.
   */
  void addEditorListener(EditorChangeListener listener);

  /**
   * Selects the editor.
   */
  void activateEditor(Editor editor);
}
