package ro.dalvetec.ui.frame;

import ro.dalvetec.exml.editor.textpage.EditorTextArea;

/**
 * Gives an editor page access to its editor.
 */
public interface EditorAccess {

  /**
   * @return A new text area for the editor's text page.
   */
  EditorTextArea createTextArea();
}
