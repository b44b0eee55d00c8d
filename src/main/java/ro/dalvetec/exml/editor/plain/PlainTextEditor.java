/*
 * Sets up a plain Editor whose content type and extension both come from the caller, with no
 * options.
 */
package ro.dalvetec.exml.editor.plain;

import javax.swing.JFrame;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of any other text, under its own content type.
 */
public class PlainTextEditor extends Editor {

  public PlainTextEditor(JFrame frame, EditorContainer container, String contentType,
      String fileExtension, EditorListener listener, EditorHandler editorHandler) {
    // Nothing is fixed here: any content type string reaches Editor unchanged.
    super(frame, container, contentType, fileExtension, null, listener, editorHandler);
  }
}
