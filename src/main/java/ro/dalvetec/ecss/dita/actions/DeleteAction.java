package ro.dalvetec.ecss.dita.actions;

import ro.dalvetec.ecss.component.outline.operations.AuthorNodeOperations;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsModel;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.document.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.ecss.node.AuthorNodeSpan;
import ro.dalvetec.ui.IconResources;

/**
 * Delete the selected node(s). If one of the selected nodes may not be
 * deleted, the action is disabled.
 */
public class DeleteAction
extends DitaAction {

	/**
	 * Create the action.
	 * @param tree The DITA maps tree.
	 */
	public DeleteAction(DitaMapsTree tree) {
		super(tree, "Delete", "DITA_Maps_Manager", IconResources.DELETE_ICON);
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		// The document controller of the map's editor performs the actual deletion.
		DitaMapsModel model = tree.getMapsModel();
		AuthorDocumentController documentController = model.getDocumentEditor().getDocumentController();
		AuthorNodeOperations.deleteSelectedNodes(tree, documentController);
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#updateEnabled()
	 */
	@Override
	public void updateEnabled() {
		AuthorNode[] selNodes = tree.getSelectedNodes(true);
		// Enabled by default, so an empty or null selection leaves the action enabled.
		setEnabled(true);
		/* 
		 * We must allow selecting only nodes that may be deleted 
		 */
		if (selNodes != null && selNodes.length > 0) {
			for (int i = 0; i < selNodes.length; i++) {
				if (selNodes[i] instanceof AuthorElementNode) {
					AuthorNodeSpan[] spans = AuthorNodeOperations.getNodeSpans(selNodes[i]);
					// An element node with two or fewer spans, or with none, disables the whole
					// action. One such node is enough to block deleting any of the selection.
					// Nodes that are not elements are not checked.
					if (spans == null || spans.length <= 2) {
						setEnabled(false);
						return;
					}
				}
			}
		}
	}
}
