/*
 * An XmlEditor under text/sch with the fixed "sch" extension, so Schematron files get the XML text
 * area, document controller and XML declaration default content.
 */
package ro.dalvetec.exml.editor.sch;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of Schematron schemas.
 */
public class SchematronEditor extends XmlEditor {

  public SchematronEditor(JFrame frame, EditorContainer container, EditorOptions editorOptions,
      EditorListener listener, EditorHandler editorHandler) {
    // Options are passed on, and the content type is set through the protected XmlEditor
    // constructor.
    super(frame, container, "text/sch", "sch", editorOptions, listener, editorHandler);
  }
}
