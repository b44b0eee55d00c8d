/*
 * Sets up a plain Editor, not an XmlEditor, for text/html, so it gets neither the XML text area
 * nor a document controller.
 */
package ro.dalvetec.exml.editor.html;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of HTML documents.
 */
public class HtmlEditor extends Editor {

  public HtmlEditor(JFrame frame, EditorContainer container, String fileExtension,
      EditorOptions editorOptions, EditorListener listener, EditorHandler editorHandler) {
    // The extension comes from the caller; options are passed on as given.
    super(frame, container, "text/html", fileExtension, editorOptions, listener, editorHandler);
  }
}
