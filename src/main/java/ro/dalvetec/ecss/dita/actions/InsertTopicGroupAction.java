package ro.dalvetec.ecss.dita.actions;

import java.io.IOException;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ErrorReporter;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.IconResources;

/**
 * Inserts a topic group in the map.
 */
public class InsertTopicGroupAction 
extends DitaAction {
	
	/**
	 * Editor to add topic group to. 
	 */
	private final XmlEditor editor;

	/**
	 * Constructor.
	 * 
	 * @param tree The DITA maps tree.
	 * @param editor Editor to add topic group to.
	 */
	public InsertTopicGroupAction(DitaMapsTree tree, XmlEditor editor) {
		// Built as a toggle action through the five-argument constructor.
		super(tree, "Insert_Topic_Group", "DITA_Maps_Manager", IconResources.INSERT_TOPIC_GROUP_ICON, true);
		this.editor = editor;
	}

	/**
	 * Perform the action.
	 */
	@Override
	protected void performAction() {
		// Failures are shown to the user, not thrown.
		try {
			// Insert mode 2: topic group.
			DitaMapsOperations.insertTopic(tree, editor, 2, false, null);
		} catch (IOException e) {
			ErrorReporter.getInstance().showError(e.getMessage());
		}
	}

	/**
	 * Update enabled for this action.
	 */
	@Override
	protected void updateEnabled() {
		// Insertion needs exactly one selected node as its anchor.
		AuthorNode[] sel = tree.getSelectedNodes(false);
		setEnabled(sel != null && sel.length == 1);
	}
}
