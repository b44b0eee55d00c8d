package ro.dalvetec.ecss.dita.actions;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ui.IconResources;

/**
 * Demote the selected node.
 */
public class DemoteAction 
extends DitaAction {

	/**
	 * @param tree The DITA maps tree.
	 */
	public DemoteAction(DitaMapsTree tree) {
		super(tree, "Demote", "DITA_Maps_Manager", IconResources.DEMOTE_ICON);
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		// Operation code 4: demote.
		DitaMapsOperations.performOperation(tree, 4, false);
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#updateEnabled()
	 */
	@Override
	protected void updateEnabled() {
		// The last argument true asks the operation only whether demote is possible for the
		// current selection, without changing the map; performAction passes false to actually do
		// it.
		setEnabled(DitaMapsOperations.performOperation(tree, 4, true));
	}
}
