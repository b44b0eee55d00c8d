package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * A view of an edited document.
 */
public interface EditorView {

  /**
   * @return The location of the edited document.
   */
  URL getEditorLocation();
}
