package ro.dalvetec.ecss.dita.actions;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ui.IconResources;

/**
 * Move the selected node(s) down.
 */
public class MoveDownAction extends DitaAction {

	/**
	 * Create the move down action for a given map tree.
	 * @param tree The underlying map tree.
	 */
	public MoveDownAction(DitaMapsTree tree) {
		super(tree, "Move_down", "DITA_Maps_Manager", IconResources.MOVE_DOWN_ICON);
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		// Operation code 2: move down.
		DitaMapsOperations.performOperation(tree, 2, false);
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#updateEnabled()
	 */
	@Override
	protected void updateEnabled() {
		// Passing true asks only whether move down is possible, without changing the map;
		// performAction passes false.
		setEnabled(DitaMapsOperations.performOperation(tree, 2, true));
	}
}
