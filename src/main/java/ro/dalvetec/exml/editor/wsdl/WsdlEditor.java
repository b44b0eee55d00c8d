/*
 * An XmlEditor for WSDL that reports text/wsdl and the fixed "wsdl" extension, with the XML text
 * area, document controller and default content it inherits.
 */
package ro.dalvetec.exml.editor.wsdl;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of WSDL documents.
 */
public class WsdlEditor extends XmlEditor {

  public WsdlEditor(JFrame frame, EditorContainer container, EditorOptions editorOptions,
      EditorListener listener, EditorHandler editorHandler) {
    // The protected XmlEditor constructor is used so the content type is text/wsdl.
    super(frame, container, "text/wsdl", "wsdl", editorOptions, listener, editorHandler);
  }
}
