package ro.dalvetec.ecss.dita.actions;

import javax.swing.tree.TreePath;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ui.IconResources;
import ro.dalvetec.ui.TreeUtilities;

/**
 * Expansion action for the DITA Maps Manager.
 */
public class ExpandAllAction
extends DitaAction {

	/**
	 * Construct the action with a maps tree.
	 * @param tree The DITA maps tree.
	 */
	public ExpandAllAction(DitaMapsTree tree) {
		super(tree, "Expand_all", "DITA_Maps_Manager", IconResources.EXPAND_ALL_ICON);
	}

	/**
	 * If selected then expand all rooted at the selected node.
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		// Expands the whole subtree under the single selected node, including the root.
		if (tree.getSelectionCount() == 1) {
			TreePath path = tree.getSelectionPath();
			TreeUtilities.expandPath(tree, path);
		}
	}

	@Override
	protected void updateEnabled() {
		// Same rule as performAction: exactly one selected node.
		setEnabled(tree.getSelectionCount() == 1);
	}
}
