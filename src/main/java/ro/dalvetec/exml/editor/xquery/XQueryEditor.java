/*
 * An Editor for XQuery that adds no behaviour of its own: its constructor only chooses the two
 * strings the base constructor takes.
 */
package ro.dalvetec.exml.editor.xquery;

import javax.swing.JFrame;

import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of XQuery documents.
 */
public class XQueryEditor extends Editor {

  public XQueryEditor(JFrame frame, EditorContainer container, EditorOptions editorOptions,
      EditorListener listener, EditorHandler editorHandler) {
    // All other arguments reach Editor unchanged; only text/xquery and xquery set this editor
    // apart.
    super(frame, container, "text/xquery", "xquery", editorOptions, listener, editorHandler);
  }
}
