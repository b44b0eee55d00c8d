package ro.dalvetec.exml.editor;

import java.awt.Point;

import javax.swing.JTextArea;

import ro.dalvetec.db.tree.DbSelection;

/**
 * Told of the database selections dropped.
 */
public interface DbDropListener {

  /**
   * @param textArea The text area it was dropped on, or null.
   */
  void selectionDropped(DbSelection selection, Point location, JTextArea textArea);
}
