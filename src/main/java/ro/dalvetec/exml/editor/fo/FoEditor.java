/*
 * An XmlEditor for XSL-FO: it keeps the XML text area and document controller but reports
 * text/xsl-fo and the fixed "fo" extension.
 */
package ro.dalvetec.exml.editor.fo;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of XSL-FO documents.
 */
public class FoEditor extends XmlEditor {

  public FoEditor(JFrame frame, EditorContainer container, EditorOptions editorOptions,
      EditorListener listener, EditorHandler editorHandler) {
    // Only the protected XmlEditor constructor sets a content type other than text/xml.
    super(frame, container, "text/xsl-fo", "fo", editorOptions, listener, editorHandler);
  }
}
