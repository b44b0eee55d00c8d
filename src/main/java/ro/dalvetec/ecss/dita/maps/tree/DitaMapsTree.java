package ro.dalvetec.ecss.dita.maps.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.ui.TreeUtilities;

/**
 * The tree of a DITA map. It follows the text of the map's editor: each change of the text reads
 * the map again, keeping the expanded and the selected rows.
 */
public class DitaMapsTree extends JTree {

  private boolean refreshPending;

  /**
   * @param model The model of the map.
   */
  public DitaMapsTree(DitaMapsModel model) {
    super(model);
    model.getDocumentEditor().getDocumentController().getDocument().addDocumentListener(
        new DocumentListener() {
          public void insertUpdate(DocumentEvent e) {
            refreshLater();
          }

          public void removeUpdate(DocumentEvent e) {
            refreshLater();
          }

          public void changedUpdate(DocumentEvent e) {
            refreshLater();
          }
        });
  }

  public DitaMapsModel getMapsModel() {
    return (DitaMapsModel) getModel();
  }

  /**
   * @param topmostOnly When <code>true</code>, a selected node inside another selected node is
   * left out.
   * @return The selected nodes in document order, null when nothing is selected.
   */
  public AuthorNode[] getSelectedNodes(boolean topmostOnly) {
    TreePath[] paths = getSelectionPaths();
    if (paths == null) {
      return null;
    }
    List<AuthorNode> nodes = new ArrayList<AuthorNode>();
    for (TreePath path : paths) {
      boolean inSelected = false;
      for (TreePath other : paths) {
        inSelected |= topmostOnly && other != path && other.isDescendant(path);
      }
      if (!inSelected) {
        nodes.add((AuthorNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
      }
    }
    Collections.sort(nodes, Comparator.comparingInt(AuthorNode::getStartOffset));
    return nodes.toArray(new AuthorNode[0]);
  }

  private void refreshLater() {
    if (!refreshPending) {
      refreshPending = true;
      TreeUtilities.invokeLater(new Runnable() {
        public void run() {
          refreshPending = false;
          refresh();
        }
      });
    }
  }

  /**
   * Reads the map again, keeping the rows that were expanded and selected.
   */
  public void refresh() {
    List<int[]> expanded = new ArrayList<int[]>();
    List<int[]> selected = new ArrayList<int[]>();
    if (getModel().getRoot() != null) {
      Enumeration<TreePath> paths = getExpandedDescendants(new TreePath(getModel().getRoot()));
      while (paths != null && paths.hasMoreElements()) {
        expanded.add(indices(paths.nextElement()));
      }
      for (TreePath path : getSelectionPaths() == null ? new TreePath[0] : getSelectionPaths()) {
        selected.add(indices(path));
      }
    }
    getMapsModel().readMap();
    for (int[] indices : expanded) {
      expandPath(path(indices));
    }
    List<TreePath> selection = new ArrayList<TreePath>();
    for (int[] indices : selected) {
      if (path(indices) != null) {
        selection.add(path(indices));
      }
    }
    setSelectionPaths(selection.toArray(new TreePath[0]));
  }

  private static int[] indices(TreePath path) {
    int[] indices = new int[path.getPathCount() - 1];
    for (int i = 0; i < indices.length; i++) {
      indices[i] = ((TreeNode) path.getPathComponent(i)).getIndex((TreeNode) path.getPathComponent(i + 1));
    }
    return indices;
  }

  /**
   * @return The path of the child indices from the root as far as the map has such nodes, null
   * when the map is empty.
   */
  private TreePath path(int[] indices) {
    TreeNode node = (TreeNode) getModel().getRoot();
    if (node == null) {
      return null;
    }
    TreePath path = new TreePath(node);
    for (int index : indices) {
      if (index >= node.getChildCount()) {
        return path;
      }
      node = node.getChildAt(index);
      path = path.pathByAddingChild(node);
    }
    return path;
  }

  /**
   * Selects the entries that start between the offsets and are inside no other of them.
   */
  public void selectNodes(int startOffset, int endOffset) {
    clearSelection();
    if (getModel().getRoot() != null) {
      Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) getModel().getRoot()).preorderEnumeration();
      while (nodes.hasMoreElements()) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
        int start = ((AuthorNode) node.getUserObject()).getStartOffset();
        int parentStart = ((AuthorNode) node.getUserObject()).getParent().getStartOffset();
        if (start >= startOffset && start < endOffset && (parentStart < startOffset || parentStart >= endOffset)) {
          TreePath path = new TreePath(node.getPath());
          makeVisible(path);
          addSelectionPath(path);
        }
      }
    }
  }

  /**
   * @return The label of an entry: its navigation title, else its reference, else its title,
   * else its name.
   */
  @Override
  public String convertValueToText(Object value, boolean selected, boolean expanded,
      boolean leaf, int row, boolean hasFocus) {
    if (value instanceof DefaultMutableTreeNode
        && ((DefaultMutableTreeNode) value).getUserObject() instanceof AuthorElementNode) {
      AuthorElementNode element = (AuthorElementNode) ((DefaultMutableTreeNode) value).getUserObject();
      for (String attribute : new String[] {"navtitle", "href", "title"}) {
        if (element.getAttribute(attribute) != null) {
          return element.getAttribute(attribute);
        }
      }
      return element.getName();
    }
    return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
  }
}
