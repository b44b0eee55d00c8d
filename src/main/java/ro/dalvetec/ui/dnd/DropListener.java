package ro.dalvetec.ui.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JTextArea;

/**
 * Takes the drops of some kinds of data.
 */
public interface DropListener {

  /**
   * @return <code>true</code> when the listener takes data offered in one of the flavors.
   */
  boolean canImport(DataFlavor[] flavors);

  /**
   * Takes the dropped data.
   * @param location Where it was dropped.
   * @param textArea The text area it was dropped on, or null.
   * @return <code>true</code> when the data was taken.
   */
  boolean importData(Transferable data, Point location, JTextArea textArea);
}
