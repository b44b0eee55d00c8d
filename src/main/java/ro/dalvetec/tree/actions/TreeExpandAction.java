package ro.dalvetec.tree.actions;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.ui.tree.TreeContext;
import ro.dalvetec.ui.tree.TreeController;

/**
 * Base action that changes the tree display while keeping the
 * expanded paths and the selection.
 */
public abstract class TreeExpandAction extends TreeAction {

  /**
   * The logger.
   */
  private static Logger logger = Logger.getLogger(TreeExpandAction.class.getName());
  
  /**
   * Constructs the action. 
   * 
   * @param context The context associated with this action.
   * @param tree The tree associated with this action.
   * @param controller The controller associated with this action.
   */
  public TreeExpandAction(ActionResourceBundle authorResourceBundle, String name,
    TreeContext context, JTree tree, TreeController controller) {    
    super(authorResourceBundle, name, context, tree, controller);
  }

  /**
   * @param name
   * @param category
   * @param context
   * @param tree
   * @param controller
   */
  public TreeExpandAction(ActionResourceBundle authorResourceBundle, String name, String category,
        TreeContext context, JTree tree, TreeController controller) {
    super(authorResourceBundle, name, category, context, tree, controller);
  }

  /*
   * Do the real work.
   * @param selectionPath The path corresponding to the current selected node.
   */
  @Override
  protected void performAction(TreePath selectionPath){
    
    // Only descendants of the root that are expanded at this moment are restored.
    final Object root = tree.getModel().getRoot();
    
    //if a redraw is done then the expanded descendants are collapsed
    Enumeration descendants = tree.getExpandedDescendants(new TreePath(new Object[] {root}));
   
    // Subclasses change the display here. Everything after restores the view around that change.
    toggleAttributes();

    // getExpandedDescendants returns null when the root itself is not expanded, and then no path
    // is re-expanded.
    if (descendants != null) {  
      while (descendants.hasMoreElements()) {
        TreePath ndPath = (TreePath) descendants.nextElement();
        tree.expandPath(ndPath);
      }
    }

    //restore selected path to initial state
    selectVisiblePath(selectionPath);
  }
  
  /** @see ro.dalvetec.tree.actions.TreeAction#updateEnabled(javax.swing.tree.TreePath, boolean)
   */
  @Override
  public void updateEnabled(TreePath path, boolean isEditing){
    // Enabled whenever no cell is being edited, regardless of the selection.
    setEnabled(!isEditing);
  } 

  /**
   * Toggle the visibility of the attributes.
   */
  protected abstract void toggleAttributes();
  
  /**
   * Selects the path, or its parent path when the node is no longer a child of its parent.
   * @param path
   */
  protected void selectVisiblePath(TreePath path) {
    // Falls back at most one level. If the node is no longer found under its parent (index -1),
    // the parent path is selected instead. A path without a parent is selected as it is.
    if (path != null) {
      Object node = path.getLastPathComponent();
      TreePath parentPath = path.getParentPath();  
      if (parentPath != null) {
        if (logger.isDebugEnabled()) {
          logger.debug("The parent path : " + parentPath);
        }
        Object parentNode = parentPath.getLastPathComponent();
        int index = context.getIndexOfChild(parentNode, node);
        if (logger.isDebugEnabled()) {
          logger.debug("The index of : " + node + " for parent : " + parentNode + " is : " + index);
        }
        if (index == -1) {
          path = parentPath;
        }
      }  
      // Unlike selectPath, this does not scroll the path into view.
      tree.setSelectionPath(path);
  
    }
  }
}
