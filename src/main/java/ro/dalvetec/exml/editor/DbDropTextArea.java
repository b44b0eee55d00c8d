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
   * Inserts the selection's text where it was dropped (at the caret when
   * dropped beside the text).
   */
  public void handleDbDrop(DbSelection selection, Point location, JTextArea textArea) {
    // A drop beside the text (no text area) goes in at the caret.
    JTextArea target = textArea != null ? textArea : this;
    int offset = textArea != null ? textArea.viewToModel2D(location) : getCaretPosition();
    target.insert(selection.getText(), offset);
    target.setCaretPosition(offset + selection.getText().length());
  }
}
