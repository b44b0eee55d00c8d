package ro.dalvetec.ecss.dita.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.dalvetec.ecss.AuthorClipboardTransferable;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.outline.operations.AuthorNodeOperations;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.ecss.node.AuthorNodeSpan;
import ro.dalvetec.ui.IconResources;

/**
 * Cut/Copy action.
 */
public class CutCopyAction 
extends DitaAction {

	/**
	 * Logger for logging.
	 */
	private static Logger logger = Logger.getLogger(CutCopyAction.class.getName());

	/**
	 * If <code>true</code> the action is a cut action, otherwise it is a copy
	 * action.
	 */
	private final boolean isCut;

	/**
	 * Construct the action either as a cut action or a copy action.
	 * @param tree The tree of maps. Used in <code>performAction</code> and for the
	 * initialization of the Cut/Copy actions.
	 * @param isCut If <code>true</code> the action is a cut action, if
	 * <code>false</code> the action is a copy action.
	 */
	public CutCopyAction(DitaMapsTree tree, boolean isCut) {
		// Cut and copy share the Edit category and the default icon, then get their own menu and
		// small icons.
		super(tree, isCut ? "Edit_Cut" : "Edit_Copy", "Edit", IconResources.DEFAULT_ICON);
		putValue("Menu_icon", isCut ? IconResources.CUT_MENU_ICON : IconResources.COPY_MENU_ICON);
		putValue(SMALL_ICON, isCut ? IconResources.CUT_SMALL_ICON : IconResources.COPY_SMALL_ICON);
		this.isCut = isCut;
	}


	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#updateEnabled()
	 */
	@Override
	protected void updateEnabled() {
		AuthorNode[] selNodes = tree.getSelectedNodes(true);
		// Same rule as DeleteAction. Any selected element with two or fewer spans, or with none,
		// disables the action; an empty selection leaves it enabled.
		setEnabled(true);
		if (selNodes != null && selNodes.length > 0) {
			for (int i = 0; i < selNodes.length; i++) {
				if (selNodes[i] instanceof AuthorElementNode) {
					AuthorNodeSpan[] spans = AuthorNodeOperations.getNodeSpans(selNodes[i]);
					if (spans == null || spans.length <= 2) {
						setEnabled(false);
						return;
					}
				}
			}
		}
	}

	/**
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		try {
			// With isCut, copySelectedNodes also removes the nodes from the document.
			AuthorClipboardObject clip = AuthorNodeOperations.copySelectedNodes(tree, 
					tree.getMapsModel().getDocumentEditor().getDocumentController(), isCut);
			// Only non-null content replaces the system clipboard.
			if (clip != null) {
				Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				systemClipboard.setContents(new AuthorClipboardTransferable(clip), null);
			}
		} catch (BadLocationException e) {
			logger.warn(e, e);
		}
	}
}
