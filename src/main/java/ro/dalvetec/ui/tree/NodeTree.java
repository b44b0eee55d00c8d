/*
 * Shows the tree context as a Swing tree: labels come from each node's type, and the values of
 * attributes, texts, CDATA, comments and processing instructions are edited in a field that holds
 * the raw value. When the context reports a structure change, the expanded paths and the selection
 * are kept as lists of child indexes and laid again over the new root.
 */
package ro.dalvetec.ui.tree;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.ui.dnd.flavors.TransferFlavors;
import ro.dalvetec.util.URLUtil;

/**
 * The tree of an XML document's nodes, in the tree editor. The values of attributes, texts,
 * comments and processing instructions are edited in place. The selected node is copied to the
 * clipboard, and dragged, as a node. When its context builds the DOM again, the tree keeps the
 * expanded paths and the selection, by their places in the tree.
 */
public class NodeTree extends JTree {

  private final TreeContext context;

  /**
   * The root of the tree on show.
   */
  private Object shownRoot;

  public NodeTree(TreeContext context) {
    super(context);
    this.context = context;
    // Remembered because, by the time a structure change is reported, the context already returns
    // the new root while the tree's expanded state still refers to the old one.
    shownRoot = context.getRoot();
    setEditable(true);
    setDragEnabled(true);
    setTransferHandler(new TransferHandler() {
      @Override
      public int getSourceActions(JComponent c) {
        return COPY;
      }

      @Override
      protected Transferable createTransferable(JComponent c) {
        TreePath path = getSelectionPath();
        // With nothing selected, no transferable is made, so nothing is copied or dragged.
        return path == null ? null : new NodeSelection((Node) path.getLastPathComponent());
      }
    });
    // The field edits the node's value, not its label.
    setCellEditor(new DefaultTreeCellEditor(this, (DefaultTreeCellRenderer) getCellRenderer(),
        new DefaultCellEditor(new JTextField()) {
          @Override
          public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
              boolean expanded, boolean leaf, int row) {
            // The field gets the node's value, not its label: for an attribute shown as id="7" it
            // holds 7, and the edited string goes back to the context's valueForPathChanged.
            return super.getTreeCellEditorComponent(tree, ((Node) value).getNodeValue(), isSelected,
                expanded, leaf, row);
          }
        }));
  }

  @Override
  public boolean isPathEditable(TreePath path) {
    Object node = path.getLastPathComponent();
    // Elements and the document are never edited in place.
    return context.isEditable()
        && (node instanceof Attr || node instanceof CharacterData || node instanceof ProcessingInstruction);
  }

  @Override
  public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf,
      int row, boolean hasFocus) {
    if (!(value instanceof Node)) {
      return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }
    Node node = (Node) value;
    switch (node.getNodeType()) {
      case Node.DOCUMENT_NODE:
        // A document is labelled with its editor's file name, or left empty when there is no
        // editor or location.
        Editor editor = context.getEditor();
        return editor == null || editor.getEditorLocation() == null ? ""
            : URLUtil.uncorrect(URLUtil.extractFileName(editor.getEditorLocation()));
      case Node.ELEMENT_NODE:
        return "<" + node.getNodeName() + ">";
      case Node.ATTRIBUTE_NODE:
        return node.getNodeName() + "=\"" + node.getNodeValue() + "\"";
      case Node.CDATA_SECTION_NODE:
        return "<![CDATA[" + node.getNodeValue() + "]]>";
      case Node.COMMENT_NODE:
        return "<!--" + node.getNodeValue() + "-->";
      case Node.PROCESSING_INSTRUCTION_NODE:
        return "<?" + node.getNodeName() + " " + node.getNodeValue() + "?>";
      default:
        // Plain text is trimmed, so two spaces, hi and a newline show as hi.
        return node.getNodeValue().trim();
    }
  }

  /**
   * The row under the mouse is selected before its popup menu shows.
   */
  @Override
  public Point getPopupLocation(MouseEvent event) {
    // A null event, as for a popup opened from the keyboard, leaves the selection alone.
    if (event != null) {
      TreePath path = getPathForLocation(event.getX(), event.getY());
      if (path != null) {
        setSelectionPath(path);
      }
    }
    return super.getPopupLocation(event);
  }

  @Override
  protected TreeModelListener createTreeModelListener() {
    final TreeModelListener handler = super.createTreeModelListener();
    // Only structure changes are handled differently; the other events go straight to the default
    // handler.
    return new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) {
        handler.treeNodesChanged(e);
      }

      public void treeNodesInserted(TreeModelEvent e) {
        handler.treeNodesInserted(e);
      }

      public void treeNodesRemoved(TreeModelEvent e) {
        handler.treeNodesRemoved(e);
      }

      public void treeStructureChanged(TreeModelEvent e) {
        List<int[]> expanded = new ArrayList<int[]>();
        // Nothing is recorded while no root was shown, and a root that is not expanded gives a
        // null enumeration.
        Enumeration<TreePath> paths = shownRoot == null ? null
            : getExpandedDescendants(new TreePath(shownRoot));
        while (paths != null && paths.hasMoreElements()) {
          // Indexes come from the context's child lists as they are now, so a node no longer
          // shown, such as an attribute that is now hidden, gets -1 and is not restored.
          expanded.add(indexesOf(paths.nextElement()));
        }
        int[] selected = indexesOf(getSelectionPath());
        handler.treeStructureChanged(e);
        // Updated after the handler, so the next change reads the expanded paths from the root now
        // shown.
        shownRoot = getModel().getRoot();
        for (int[] indexes : expanded) {
          // Indexes are replayed from the new root: [0, 2] means its first shown child, then that
          // child's third.
          expandPath(pathOf(indexes));
        }
        TreePath selection = pathOf(selected);
        // A selection that no longer fits leaves whatever selection the handler left.
        if (selection != null) {
          setSelectionPath(selection);
        }
      }
    };
  }

  /**
   * @return The index of each node of the path in its parent, null for a null path.
   */
  private int[] indexesOf(TreePath path) {
    if (path == null) {
      return null;
    }
    // The root has no index, so a path of three nodes gives two indexes.
    int[] indexes = new int[path.getPathCount() - 1];
    for (int i = 0; i < indexes.length; i++) {
      indexes[i] = getModel().getIndexOfChild(path.getPathComponent(i), path.getPathComponent(i + 1));
    }
    return indexes;
  }

  /**
   * @return The path of the nodes at those indexes from the root, null when there is none.
   */
  private TreePath pathOf(int[] indexes) {
    Object node = getModel().getRoot();
    if (indexes == null || node == null) {
      return null;
    }
    TreePath path = new TreePath(node);
    for (int index : indexes) {
      // Any index outside the current child count, including -1, ends the walk with null.
      if (index < 0 || index >= getModel().getChildCount(node)) {
        return null;
      }
      node = getModel().getChild(node, index);
      path = path.pathByAddingChild(node);
    }
    return path;
  }

  /**
   * A node, in the node flavor.
   */
  private static class NodeSelection implements Transferable {

    /**
     * The node itself is handed over; its flavor is JVM-local, so it travels only within the
     * program.
     */
    private final Node node;

    NodeSelection(Node node) {
      this.node = node;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] {TransferFlavors.NODE_FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return TransferFlavors.NODE_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      if (!isDataFlavorSupported(flavor)) {
        throw new UnsupportedFlavorException(flavor);
      }
      return node;
    }
  }
}
