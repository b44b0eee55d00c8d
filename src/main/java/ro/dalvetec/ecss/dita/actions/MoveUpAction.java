package ro.dalvetec.ecss.dita.actions;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ui.IconResources;

/**
 * Move the selected node(s) up.
 */
public class MoveUpAction extends DitaAction {

	/**
	 * Construct the move up action for a maps tree.
	 * @param tree The tree on which the operation is applied.
	 */
	public MoveUpAction(DitaMapsTree tree) {
		super(tree, "Move_up", "DITA_Maps_Manager", IconResources.MOVE_UP_ICON);
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		// Operation code 1: move up.
		DitaMapsOperations.performOperation(tree, 1, false);
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#updateEnabled()
	 */
	@Override
	protected void updateEnabled() {
		// Passing true asks only whether move up is possible, without changing the map;
		// performAction passes false.
		setEnabled(DitaMapsOperations.performOperation(tree, 1, true));
	}
}
