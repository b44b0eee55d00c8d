/*
 * Sets up an Editor for text/css with the fixed "css" extension and no options, and gives it a
 * CSS-specific text page.
 */
package ro.dalvetec.exml.editor.css;

import javax.swing.JFrame;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of CSS stylesheets.
 */
public class CssEditor extends Editor {

  public CssEditor(JFrame frame, EditorContainer container, EditorListener listener,
      EditorHandler editorHandler) {
    super(frame, container, "text/css", "css", null, listener, editorHandler);
  }

  @Override
  protected EditorPage createTextPage() {
    // Passes this editor for two of the page's parameters.
    return new CssEditorPage(container, this, this);
  }
}
