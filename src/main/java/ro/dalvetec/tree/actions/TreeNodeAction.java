package ro.dalvetec.tree.actions;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.ui.tree.TreeContext;
import ro.dalvetec.ui.tree.TreeController;

/**
 * Action bound to one DOM node type. performAction asks the context for a node of that type from
 * the selection and selects the result.
 */
public class TreeNodeAction extends TreeAction {

	/**
	 * The type of the node provided by the action.
	 */
	private short nodeType;
	
	/**
	 * Creates a new Tree node action.
	 * @param authorResourceBundle
	 * @param name
	 * @param context
	 * @param tree
	 * @param controller
	 */
	public TreeNodeAction(ActionResourceBundle authorResourceBundle, String name,
			TreeContext context, JTree tree, TreeController controller, short nodeType) {
		super(authorResourceBundle, name, context, tree, controller);
		this.nodeType = nodeType;
	}

	/**
	 * Performs the creation of a new node, of the specified type,
	 * at the specified path.
	 * 
	 * @param selectionPath The current path.
	 */
	@Override
	protected void performAction(TreePath selectionPath) {
		if (selectionPath != null) {
			Object currentNode = selectionPath.getLastPathComponent();
			Object element = context.insertNode(currentNode, nodeType);
			if (element != null) {
				// The controller is refreshed only when a node was inserted. A null result changes
				// neither the selection nor the view.
				selectPath(new TreePath(context.toPathArray(element)));
				controller.refresh();
			}
		}
	}

	/**
	 * Tells if the action is active.
	 * 
	 * @see ro.dalvetec.tree.actions.TreeAction#updateEnabled(javax.swing.tree.TreePath, boolean)
	 */
	@Override
	public void updateEnabled(TreePath path, boolean isEditing) {
		boolean enable = !isEditing;
	    if (enable) {
	    	if (path != null) {
	    		// With a null path, enable keeps the value of !isEditing. The action can then be
	    		// enabled without a selection, and performAction does nothing.
	    		enable = context.canAccept(path.getLastPathComponent(), nodeType, TreeContext.INSIDE);
	    	}
	    }
	    setEnabled(enable);
	}
}
