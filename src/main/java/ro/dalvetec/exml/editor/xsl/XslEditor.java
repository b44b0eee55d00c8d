/*
 * An XmlEditor for XSL stylesheets that adds no behaviour; its constructor only supplies the two
 * strings the base class takes.
 */
package ro.dalvetec.exml.editor.xsl;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of XSL stylesheets.
 */
public class XslEditor extends XmlEditor {

  public XslEditor(JFrame frame, EditorContainer container, EditorOptions editorOptions,
      EditorListener listener, EditorHandler editorHandler) {
    // All other arguments reach XmlEditor unchanged; only text/xsl and xsl set this editor apart.
    super(frame, container, "text/xsl", "xsl", editorOptions, listener, editorHandler);
  }
}
