package ro.dalvetec.tree.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.ui.TreeUtilities;
import ro.dalvetec.ui.swing.MessageDialogs;
import ro.dalvetec.ui.swing.action.CategoryAction;
import ro.dalvetec.ui.tree.TreeContext;
import ro.dalvetec.ui.tree.TreeController;

/**
 * Base for tree editor actions. Any cell edit in progress is ended before performAction runs on
 * the current selection, and the controller is notified afterwards.
 */
public abstract class TreeAction extends CategoryAction {

  /**
   * Translator for this resource.
   */
  protected static ActionResourceBundle translator = ResourceBundleFactory.getBundle();
  /**
   * The context for this action.
   */
  protected TreeContext context;
  /**
   * The tree associated with this action.
   */
  protected JTree tree;
  /**
   * The logger.
   */
  private static Logger logger = Logger.getLogger(TreeAction.class.getName());

  /**
   * The controller.
   */
  protected TreeController controller;
  /**
   * Is set to true when the current action wants to cancel the tree editing.
   */
  private boolean cancelEditing = false;
  
  /**
   * Constructs the tree action.
   * @param name
   * @param category The category of the action.
   * @param context
   * @param tree
   * @param controller
   */
  public TreeAction(ActionResourceBundle authorResourceBundle, String name, String category,
        TreeContext context, JTree tree,  TreeController controller) {   
    super(authorResourceBundle, name, category);
    this.context = context;
    this.tree = tree;
    this.controller = controller;
  }

  /**
   * Constructs the tree action. The tree editor category will be used
   * for the action.
   * 
   * @param name
   * @param context
   * @param tree
   * @param controller
   */
  public TreeAction(ActionResourceBundle authorResourceBundle, String name,
        TreeContext context, JTree tree, TreeController controller) {   
    // Actions built with this constructor fall in the "Tree_editor" category.
    this(authorResourceBundle, name, "Tree_editor", context, tree, controller);
  }
  
  /**
   * Tells if the action is active or not.
   * @param path The selected path in the tree.
   */
  public abstract void updateEnabled(TreePath path, boolean isEditing);  
  
  /**
   * Do the real work of the selecting the path.
   * @param selectionPath The path to be set.
   */
  protected void selectPath(TreePath selectionPath) {
    if (logger.isDebugEnabled()) {
      logger.debug("Showing path: " + selectionPath);
    }
    // A null path is ignored, so the current selection stays.
    if (selectionPath != null) {
      tree.setSelectionPath(selectionPath);      
      tree.scrollPathToVisible(selectionPath);
      if (logger.isDebugEnabled()) {
        logger.debug("The selection path is: " + tree.getSelectionPath());
      }
    }
  }  
  
  /**
   * Invoke this action
   */
  public void actionPerformed(ActionEvent evt) {
    try {
      // Editing is ended first so the edited value is committed, or discarded when cancelEditing
      // is set, before performAction reads the tree.
      if (cancelEditing) {
        tree.cancelEditing();
        logger.debug("Editing canceled.");
      } else {
        tree.stopEditing();
        logger.debug("Editing stopped.");
      }
      // The selection is read only after editing ends. performAction may change it, so
      // notifyChanged reads it again.
      performAction(tree.getSelectionPath());
      
      controller.notifyChanged(
          tree.getSelectionPath(), 
          tree.isEditing());
    } catch (final Throwable e) {
      // Any Throwable is logged and reported in a warning dialog posted through
      // TreeUtilities.invokeLater. In that case notifyChanged is not called.
      logger.warn(e, e);
      TreeUtilities.invokeLater(new Runnable() {
        public void run() {
          MessageDialogs.showMessage(
                "An error occured while trying to perform the action." +
                "\nError message : " + e.getMessage(), 
                translator.getString("Error"),
                JOptionPane.WARNING_MESSAGE);
        }
      });
    }
  }
  
  /**
   * Act the result of the current action.
   * 
   * @param selectionPath The current path.
   */
  protected abstract void performAction(final TreePath selectionPath);
  
  /**
   * Set true, if the current action wants to cancel the editing,
   * false it wants to accept the result.
   * 
   * @param cancelEditing
   */
  protected void setCancelEditing(boolean cancelEditing) {
    // Decides whether the next actionPerformed cancels or stops the current cell edit.
    this.cancelEditing = cancelEditing;
  }
}
