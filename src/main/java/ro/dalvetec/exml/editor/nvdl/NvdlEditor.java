/*
 * An XmlEditor under text/nvdl with the fixed "nvdl" extension; it inherits the XML text area,
 * document controller and default content.
 */
package ro.dalvetec.exml.editor.nvdl;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of NVDL schemas.
 */
public class NvdlEditor extends XmlEditor {

  public NvdlEditor(JFrame frame, EditorContainer container, EditorOptions editorOptions,
      EditorListener listener, EditorHandler editorHandler) {
    // Goes through the protected XmlEditor constructor, the one that takes a content type, with
    // options passed on as given.
    super(frame, container, "text/nvdl", "nvdl", editorOptions, listener, editorHandler);
  }
}
