package ro.dalvetec.ui.tree;

import javax.swing.JTree;

/**
 * The tree of an XML document's nodes, in the tree editor.
 */
public class NodeTree extends JTree {
}
