/*
 * An XmlEditor for the XML syntax of Relax NG: it reports text/rng and the fixed "rng" extension,
 * keeping the XML text area and document controller.
 */
package ro.dalvetec.exml.editor.rng;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of Relax NG schemas (XML syntax).
 */
public class RngEditor extends XmlEditor {

  public RngEditor(JFrame frame, EditorContainer container, EditorOptions editorOptions,
      EditorListener listener, EditorHandler editorHandler) {
    // The protected XmlEditor constructor lets the content type differ from text/xml.
    super(frame, container, "text/rng", "rng", editorOptions, listener, editorHandler);
  }
}
