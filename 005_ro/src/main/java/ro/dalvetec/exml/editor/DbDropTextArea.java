package ro.dalvetec.exml.editor;

import java.awt.Point;

import javax.swing.JTextArea;

import ro.dalvetec.db.tree.DbSelection;
import ro.dalvetec.exml.editor.textpage.EditorTextArea;

/**
 * A text area that takes database selections dropped on it.
 */
public class DbDropTextArea extends EditorTextArea {

  /**
   * Inserts the selection's text where it was dropped.
   */
  public void handleDbDrop(DbSelection selection, Point location, JTextArea textArea) {
    int offset = textArea.viewToModel2D(location);
    textArea.insert(selection.getText(), offset);
    textArea.setCaretPosition(offset + selection.getText().length());
  }
}
