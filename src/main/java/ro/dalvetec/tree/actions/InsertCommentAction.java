package ro.dalvetec.tree.actions;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.TreeContext;
import ro.dalvetec.ui.tree.TreeController;

/**
 * Action that inserts a comment node in the tree editor.
 */
public class InsertCommentAction extends TreeNodeAction {

  /**
   * Constructs the action.
   * @param context
   * @param tree
   * @param controller
   */
  public InsertCommentAction(TreeContext context, JTree tree, TreeController controller) {   
    super(translator, "Insert_comment", context, tree,  controller, Node.COMMENT_NODE);
  }

  /** 
   * Tells if the action is active or not.
   * 
   * @see ro.dalvetec.tree.actions.TreeAction#updateEnabled(javax.swing.tree.TreePath, boolean)
   */
  @Override
  public void updateEnabled(TreePath path, boolean isEditing){

    // Disabled while a cell is being edited, with no selection, when the context is not editable,
    // or when the selected node cannot accept a comment inside it.
    boolean enable = !isEditing;
    if (enable) {
      if (path != null) {
        enable = 
              context.isEditable()
              && context.canAccept(path.getLastPathComponent(), Node.COMMENT_NODE, TreeContext.INSIDE);
      } else {
        enable = false;
      }
    }
    setEnabled(enable);

  }

}
