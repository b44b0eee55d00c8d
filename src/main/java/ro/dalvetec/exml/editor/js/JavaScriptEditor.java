/*
 * Sets up a plain Editor for text/javascript with a caller-given extension and no options.
 */
package ro.dalvetec.exml.editor.js;

import javax.swing.JFrame;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of JavaScript files.
 */
public class JavaScriptEditor extends Editor {

  public JavaScriptEditor(JFrame frame, EditorContainer container, String fileExtension,
      EditorListener listener, EditorHandler editorHandler) {
    // The extension is whatever the caller passes, while the content type stays text/javascript.
    super(frame, container, "text/javascript", fileExtension, null, listener, editorHandler);
  }
}
