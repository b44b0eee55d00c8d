/*
 * Accepts a drop only when its flavors include the database selection flavor. The selection is
 * then read from the transferable and passed, with the drop point and text area, to the listener
 * given to setDbDropListener.
 */
package ro.dalvetec.exml.editor;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;

import ro.dalvetec.db.tree.DbSelection;
import ro.dalvetec.ui.dnd.DropListener;
import ro.dalvetec.ui.dnd.flavors.TransferFlavors;

/**
 * Takes the database selections dropped and hands them to its database drop listener.
 */
public class DbDropHandler implements DropListener {

  private static Logger logger = Logger.getLogger(DbDropHandler.class.getName());

  private DbDropListener dbDropListener;

  public void setDbDropListener(DbDropListener dbDropListener) {
    this.dbDropListener = dbDropListener;
  }

  public boolean canImport(DataFlavor[] flavors) {
    return Arrays.asList(flavors).contains(TransferFlavors.DB_SELECTION_FLAVOR);
  }

  public boolean importData(Transferable data, Point location, JTextArea textArea) {
    try {
      // The result is true once the listener has been called.
      dbDropListener.selectionDropped(
          (DbSelection) data.getTransferData(TransferFlavors.DB_SELECTION_FLAVOR), location, textArea);
      return true;
    } catch (UnsupportedFlavorException | IOException e) {
      logger.warn(e, e);
      return false;
    }
  }
}
