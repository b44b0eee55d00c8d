package ro.dalvetec.ui.frame;

import ro.dalvetec.exml.EditorOptions;

/**
 * The options of the frame that shows an editor page.
 */
public interface FrameOptions {

  /**
   * @return The editor options, or null for the defaults.
   */
  EditorOptions getEditorOptions();
}
