/*
 * Accepts only the one data flavor given to its constructor. importData takes the transfer data in
 * that flavor, casts it to a DOM Node and passes it to the node drop listener. The listener
 * receives no tree, the drop point and the text area. Transfer failures are logged and the method
 * returns false.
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
import org.w3c.dom.Node;

import ro.dalvetec.ui.dnd.DropListener;

/**
 * Takes the XML nodes dropped in one flavor and hands them to its node drop listener.
 */
public class NodeDropHandler implements DropListener {

  private static Logger logger = Logger.getLogger(NodeDropHandler.class.getName());

  private final DataFlavor flavor;

  private NodeDropListener nodeDropListener;

  public NodeDropHandler(DataFlavor flavor) {
    this.flavor = flavor;
  }

  public void setNodeDropListener(NodeDropListener nodeDropListener) {
    this.nodeDropListener = nodeDropListener;
  }

  public boolean canImport(DataFlavor[] flavors) {
    // Matching uses DataFlavor equality against each offered flavor.
    return Arrays.asList(flavors).contains(flavor);
  }

  public boolean importData(Transferable data, Point location, JTextArea textArea) {
    try {
      // The source tree cannot be known from the transferable, so null is passed for it.
      nodeDropListener.nodeDropped(null, (Node) data.getTransferData(flavor), location, textArea);
      return true;
    } catch (UnsupportedFlavorException | IOException e) {
      logger.warn(e, e);
      return false;
    }
  }
}
