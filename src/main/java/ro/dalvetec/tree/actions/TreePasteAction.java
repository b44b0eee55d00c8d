package ro.dalvetec.tree.actions;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import ro.dalvetec.ui.dnd.flavors.TransferFlavors;
import ro.dalvetec.ui.tree.TreeContext;
import ro.dalvetec.ui.tree.TreeController;

/**
 * Pastes the node held on the system clipboard relative to the selected tree node, then selects
 * the pasted node.
 */
public class TreePasteAction extends TreeAction {

  /**
   * The logger.
   */
  private static Logger logger = Logger.getLogger(TreePasteAction.class.getName());

  /**
   * Constructs the Tree Paste Action.
   * @param context
   * @param tree
   * @param controller
   */
  public TreePasteAction(TreeContext context, JTree tree, TreeController controller) {
    super(translator, "Edit_Paste", "Edit", context, tree, controller);
  }

  /**
   * Does the paste action.
   * 
   * @see ro.dalvetec.tree.actions.TreeAction#performAction(javax.swing.tree.TreePath)
   */
  @Override
  protected void performAction(TreePath path) {
    if (path != null) {
      Node currentNode = (Node) path.getLastPathComponent();
      if (currentNode != null) {
        // A null result means the clipboard holds no Node in NODE_FLAVOR, so nothing is pasted.
        Node clipboardNode = this.getClipboardNode();
        if (clipboardNode != null) {
          boolean pasteInside = false;
          // Element targets pass INSIDE as the last argument of pasteNode; every other node type
          // passes AFTER.
          if (currentNode.getNodeType() == Node.ELEMENT_NODE){
            pasteInside = true;
          }
          Object pasteNode = null;
          if (pasteInside) {
            // The clipboard node is deep-cloned for each paste, so the clipboard keeps its own
            // node and repeated pastes insert separate copies.
            pasteNode = context.pasteNode(
                        currentNode, clipboardNode.cloneNode(true),
                        TreeContext.INSIDE);
          } else {
            pasteNode = context.pasteNode(
                          currentNode, clipboardNode.cloneNode(true),
                          TreeContext.AFTER);
          }
          // A null result from pasteNode leaves the selection unchanged.
          if (pasteNode != null) {
            selectPath(new TreePath(context.toPathArray(pasteNode)));
          }
        }
      }
    }
  }
  
  /**
   * Tells if the action is active or not.
   * 
   * @see ro.dalvetec.tree.actions.TreeAction#updateEnabled(javax.swing.tree.TreePath, boolean)
   */
  @Override
  public void updateEnabled(TreePath currentPath, boolean isEditing) {
    boolean enable = !isEditing;
    if (enable) {
      if (currentPath != null) {
        Node clipboardNode = this.getClipboardNode();
        // The node passed here may be null when the clipboard has no node; the check always uses
        // INSIDE as the last argument, whatever the target's type.
        enable = context.canPaste(currentPath.getLastPathComponent(), clipboardNode, TreeContext.INSIDE);
      } else {
        enable = false;
      }
    }
    setEnabled(enable);
  }
  
  /**
   * Obtain the Node saved in the clipboard.
   * 
   * @return The node saved in the clipboard.
   */
  protected Node getClipboardNode() {
    // Returns null when the clipboard is empty, does not offer NODE_FLAVOR, or yields something
    // other than a Node. IO and flavor failures are logged and also give null.
    Clipboard clipboard = tree.getToolkit().getSystemClipboard();
    Node clipboardNode = null;
    try {
      Transferable data = clipboard.getContents(this);
      if ((null != data) && (data.isDataFlavorSupported(TransferFlavors.NODE_FLAVOR))) {
          Object node = data.getTransferData(TransferFlavors.NODE_FLAVOR);
          if (node instanceof Node) {
            clipboardNode = (Node) node;
          }
      }
    } catch (IOException e) {
      logger.warn(e, e);
    } catch (UnsupportedFlavorException e) {
      logger.warn(e, e);
    }
    return clipboardNode;
  }
}
