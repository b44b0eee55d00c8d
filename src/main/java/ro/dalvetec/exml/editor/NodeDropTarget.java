package ro.dalvetec.exml.editor;

import java.awt.Point;

import javax.swing.JTextArea;

import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.NodeTree;

/**
 * A text area that takes nodes dropped from the tree editor.
 */
public interface NodeDropTarget {

  /**
   * Inserts the node's text where it was dropped.
   * @param tree The tree the node comes from, null when not known.
   */
  void handleNodeDrop(NodeTree tree, Node node, Point location, JTextArea textArea);
}
