/*
 * An XmlEditor for XML Schemas that adds no behaviour; its constructor only supplies the two
 * strings the base class takes.
 */
package ro.dalvetec.exml.editor.xsd;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of XML Schemas.
 */
public class XsdEditor extends XmlEditor {

  public XsdEditor(JFrame frame, EditorContainer container, EditorOptions editorOptions,
      EditorListener listener, EditorHandler editorHandler) {
    // All other arguments reach XmlEditor unchanged; only text/xsd and xsd set this editor apart.
    super(frame, container, "text/xsd", "xsd", editorOptions, listener, editorHandler);
  }
}
