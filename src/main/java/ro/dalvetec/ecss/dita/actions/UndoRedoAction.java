package ro.dalvetec.ecss.dita.actions;

import javax.swing.undo.UndoManager;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsModel;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.document.AuthorDocumentController;
import ro.dalvetec.ui.IconResources;

/**
 * Undo/redo action for the underlying selected file in the map.
 */
public class UndoRedoAction 
extends DitaAction {

	/**
	 * Used to toggle between undo and redo.
	 */
	private final boolean isUndo;

	/**
	 * Undo/redo action.
	 * @param tree The tree of maps. Used in <code>performAction</code> and for the
	 * initialization of the Undo/Redo actions.
	 * @param isUndo If <code>true</code> the action is an undo action, if
	 * <code>false</code> the action is a redo action.
	 */
	public UndoRedoAction(DitaMapsTree tree, boolean isUndo) {
		// Undo and redo share the Edit category and the default icon, then get their own menu and
		// small icons.
		super(tree, isUndo ? "Edit_Undo" : "Edit_Redo", "Edit", IconResources.DEFAULT_ICON);
		putValue("Menu_icon", isUndo ? IconResources.UNDO_MENU_ICON : IconResources.REDO_MENU_ICON);
		putValue(SMALL_ICON, isUndo ? IconResources.UNDO_SMALL_ICON : IconResources.REDO_SMALL_ICON);
		this.isUndo = isUndo;
	}

	/**
	 * Do undo or redo for the underlying selected document.
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		DitaMapsModel model = (DitaMapsModel)tree.getModel();
		// Without a document editor or a controller, the action does nothing.
		if (model.getDocumentEditor() != null && model.getDocumentEditor().getDocumentController() != null) {
			AuthorDocumentController controller =
			model.getDocumentEditor().getDocumentController() ;
			UndoManager undoManager = controller.getUndoManager();
			// undo and redo are called without checking canUndo or canRedo first, so this relies
			// on updateEnabled having disabled the action when nothing can be undone or redone.
			if (isUndo) {
				undoManager.undo();
			} else {
				undoManager.redo();
			}
		}
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#updateEnabled()
	 */
	@Override
	protected void updateEnabled() {
		// Disabled when there is no editor or no controller.
		boolean enabled = false;
		DitaMapsModel model = (DitaMapsModel)tree.getModel();
		if (model.getDocumentEditor() != null && model.getDocumentEditor().getDocumentController() != null) {
			AuthorDocumentController controller = model.getDocumentEditor().getDocumentController();
			if (isUndo) {
				enabled = controller.getUndoManager().canUndo();
			} else {
				enabled = controller.getUndoManager().canRedo();
			}
		}
		setEnabled(enabled);
	}
}
