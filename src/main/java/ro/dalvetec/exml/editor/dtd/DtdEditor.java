/*
 * Sets up a plain Editor for text/dtd with the fixed "dtd" extension, keeping Editor's default
 * text area and page.
 */
package ro.dalvetec.exml.editor.dtd;

import javax.swing.JFrame;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of DTDs.
 */
public class DtdEditor extends Editor {

  public DtdEditor(JFrame frame, EditorContainer container, EditorListener listener,
      EditorHandler editorHandler) {
    // No editor options are passed; null fills that argument.
    super(frame, container, "text/dtd", "dtd", null, listener, editorHandler);
  }
}
