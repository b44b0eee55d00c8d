/*
 * Sets up an Editor for text/sql with the fixed "sql" extension and no options, and marks it as a
 * DatabaseEditor.
 */
package ro.dalvetec.exml.editor.sql;

import javax.swing.JFrame;

import ro.dalvetec.exml.editor.DatabaseEditor;
import ro.dalvetec.exml.editor.DbDropTextArea;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.textpage.EditorTextArea;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of SQL scripts; its text takes dropped database selections.
 */
public class SqlEditor extends Editor implements DatabaseEditor {

  public SqlEditor(JFrame frame, EditorContainer container, EditorListener listener,
      EditorHandler editorHandler) {
    super(frame, container, "text/sql", "sql", null, listener, editorHandler);
  }

  @Override
  public EditorTextArea createTextArea() {
    // The text area is a DbDropTextArea instead of Editor's default; the return type requires it
    // to be an EditorTextArea.
    return new DbDropTextArea();
  }
}
