/*
 * An XmlEditor that reports text/nrl and the fixed "nrl" extension, with the XML text area,
 * document controller and XML declaration default content.
 */
package ro.dalvetec.exml.editor.nrl;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of NRL schemas.
 */
public class NrlEditor extends XmlEditor {

  public NrlEditor(JFrame frame, EditorContainer container, EditorOptions editorOptions,
      EditorListener listener, EditorHandler editorHandler) {
    // The protected XmlEditor constructor is used so the content type is text/nrl, not text/xml.
    super(frame, container, "text/nrl", "nrl", editorOptions, listener, editorHandler);
  }
}
