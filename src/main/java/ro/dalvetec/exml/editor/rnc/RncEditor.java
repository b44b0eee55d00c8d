/*
 * Sets up a plain Editor, not an XmlEditor, for text/rnc with the fixed "rnc" extension, since the
 * compact syntax is not XML.
 */
package ro.dalvetec.exml.editor.rnc;

import javax.swing.JFrame;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of Relax NG schemas (compact syntax).
 */
public class RncEditor extends Editor {

  public RncEditor(JFrame frame, EditorContainer container, EditorListener listener,
      EditorHandler editorHandler) {
    // No options are passed.
    super(frame, container, "text/rnc", "rnc", null, listener, editorHandler);
  }
}
