package ro.dalvetec.ecss.dita.actions;

import javax.swing.tree.TreePath;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ui.IconResources;
import ro.dalvetec.ui.TreeUtilities;

/**
 * Collapse action for the DITA Maps Manager.
 */
public class CollapseAllAction
extends DitaAction {

	/**
	 * Construct the action with a maps tree.
	 * @param tree The DITA maps tree.
	 */
	public CollapseAllAction(DitaMapsTree tree) {
		super(tree, "Collapse_all", "DITA_Maps_Manager", IconResources.COLLAPSE_ALL_ICON);
	}

	/**
	 * If selected then collapse all rooted at the selected node.
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		// Only a single selection is acted on; updateEnabled enforces the same rule.
		if (tree.getSelectionCount() == 1) {
			TreePath path = tree.getSelectionPath();
			int[] rows = tree.getSelectionRows();
			/* 
			 * If the root of the tree is selected then do not collapse it.
			 * Collapse each of the sub-trees rooted at the children of the root
			 * node.
			 */
			if (rows[0] == 0) {
				Object root = path.getLastPathComponent();
				int childCount = tree.getModel().getChildCount(root);
				for (int index = 0; index < childCount; index++) {
					Object child = tree.getModel().getChild(root, index);
					TreePath childPath = path.pathByAddingChild(child);
					TreeUtilities.collapsePath(tree, childPath);
				}
			} else {
				/* Collapse the tree rooted at the selected node
				 * except if the selected node is the root node.
				 */
				TreeUtilities.collapsePath(tree, path);
			}
		}
	}

	/**
	 * Update whether the action is enabled or not. A single node must be
	 * selected.
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#updateEnabled()
	 */
	@Override
	protected void updateEnabled() {
		setEnabled(tree.getSelectionCount() == 1);
	}
}
