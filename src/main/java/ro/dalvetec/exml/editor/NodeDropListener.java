package ro.dalvetec.exml.editor;

import java.awt.Point;

import javax.swing.JTextArea;

import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NodeTree;

/**
 * Told of the XML nodes dropped.
 */
public interface NodeDropListener {

  /**
   * @param tree The tree the node comes from, null when not known.
   * @param textArea The text area it was dropped on, or null.
   */
  void nodeDropped(NodeTree tree, Node node, Point location, JTextArea textArea);
}
