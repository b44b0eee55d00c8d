package ro.dalvetec.ecss.dita.actions;

import java.io.IOException;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ErrorReporter;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.IconResources;

/**
 * Inserts a topic reference in the map.
 */
public class InsertTopicReferenceAction 
extends DitaAction {
	/**
	 * Editor to add topic reference to. 
	 */
	private final XmlEditor editor;
	
	/**
	 * Constructor.
	 * 
	 * @param tree The DITA maps tree.
	 * @param editor Editor to add topic reference to.
	 */
  public InsertTopicReferenceAction(DitaMapsTree tree, XmlEditor editor) {
		// Built as a toggle action through the five-argument constructor.
		super(tree, "Insert_Topic_Reference", "DITA_Maps_Manager", IconResources.INSERT_TOPIC_REFERENCE_ICON, true);
		this.editor = editor;
	}

	/**
	 * Perform the action.
	 */
	@Override
	protected void performAction() {
		// Failures are shown to the user, not thrown.
		try {
			// Insert mode 0: topic reference.
			DitaMapsOperations.insertTopic(tree, editor, 0, false, null);
		} catch (IOException e) {
			ErrorReporter.getInstance().showError(e.getMessage());
		}
	}
	/**
	 *  Update enabled for this action.
	 */
	@Override
	protected void updateEnabled() {
		// Insertion needs exactly one selected node as its anchor.
		AuthorNode[] sel = tree.getSelectedNodes(false);
		setEnabled(sel != null && sel.length == 1);
	}

}
