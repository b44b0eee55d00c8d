package ro.dalvetec.ecss.dita.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.apache.log4j.Logger;

import ro.dalvetec.ecss.AuthorClipboardTransferable;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ui.IconResources;

/**
 * Paste action.
 */
public class PasteAction 
extends DitaAction {

	/**
	 * Paste mode: 0 before, 1 after, 2 inside the current node.
	 */
	private int mode;

	/**
	 * Logger.
	 */
	private static Logger logger = Logger.getLogger(PasteAction.class.getName());

	/**
	 * Construct the action with a maps tree and a paste mode.
	 * @param tree The DITA maps tree.
	 * @param mode The mode: 0 before, 1 after, 2 inside.
	 */
	public PasteAction(DitaMapsTree tree, int mode) {
		// Paste inside, mode 2, is placed in the Edit category and gets the paste menu and small
		// icons. Before and after stay in the maps manager category with the default icon.
		super(tree, pasteLabel(mode), mode == 2 ? "Edit" : "DITA_Maps_Manager", IconResources.DEFAULT_ICON);
		this.mode = mode;
		if (mode == 2) {
			putValue("Menu_icon", IconResources.PASTE_MENU_ICON);
			putValue(SMALL_ICON, IconResources.PASTE_SMALL_ICON);
		}
	}

	/**
	 * Gets the label of the paste action, based on the mode.
	 * 
	 * @param mode The mode: before, after, inside.
	 * 
	 * @return The label.
	 */
	private static String pasteLabel(int mode) {
		// A mode outside 0 to 2 yields a null label.
		switch (mode) {
		case 0:
			return "Paste_before";
		case 1:
			return "Paste_after";
		case 2:
			return "Edit_Paste";
		}
		return null;
	}

	/**
	 * If we have a single node selected then set the enabled state to be true.
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#updateEnabled()
	 */
	@Override
	protected void updateEnabled() {
		AuthorNode[] sel = tree.getSelectedNodes(false);
		// Pasting is relative to exactly one selected node.
		setEnabled(sel != null && sel.length == 1);
	}

	/**
	 * Pastes the Author content from the system clipboard relative to the
	 * selected node, according to the paste mode.
	 * 
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		try {
			AuthorClipboardObject clipboard = null;
			Clipboard systemClipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			Transferable contents = systemClipboard.getContents(null);
			// If the clipboard does not hold Author content, clipboard stays null and null is
			// still passed to paste.
			if (contents.isDataFlavorSupported(AuthorClipboardTransferable.AUTHOR_FLAVOR)) {
				clipboard = (AuthorClipboardObject) contents
						.getTransferData(AuthorClipboardTransferable.AUTHOR_FLAVOR);
			}

			DitaMapsOperations.paste(tree, clipboard, mode);
		} catch (UnsupportedFlavorException e) {
			logger.warn(e, e);
		} catch (IOException e) {
			logger.warn(e, e);
		}
	}
}
