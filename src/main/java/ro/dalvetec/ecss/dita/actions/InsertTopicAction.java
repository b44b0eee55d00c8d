package ro.dalvetec.ecss.dita.actions;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.apache.log4j.Logger;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.exml.ErrorReporter;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.IconResources;

/**
 * Add a new topic or topic reference.
 */
public class InsertTopicAction 
extends AbstractAction {
	/**
	 * Resource bundle. 
	 */
	protected static ActionResourceBundle resources = ResourceBundleFactory.getResourceBundle();
	
	/**
	 * Logger for logging.
	 */
	private static Logger logger = Logger.getLogger(InsertTopicAction.class.getName());
	
	/**
	 * Underlying map's tree.
	 */
	private final DitaMapsTree tree;  
	/**
	 * Current xml editor.
	 */
	private final XmlEditor editor;
	/**
	 * Insert mode: topicref, topichead or topic group.
	 */
	private final int mode;
	
  /**
   * Boolean flag specifying that this action is used to add a topic reference
   * to the current file.
   */
	private final boolean useCurrentFile;  
	/**
	 * Current file URL.
	 */
	private final String currentFileName;
	
	/**
	 * Constructor.
	 * 
	 * @param tree Underlying map's tree.
	 * @param editor Current xml editor.
	 * @param mode Insert mode: topicref, topichead or topic group.
   * @param useCurrentFile Boolean flag specifying to add a topic reference to the current file.
	 * @param currentFileName Current editor file.
	 */
	public InsertTopicAction(
			DitaMapsTree tree, 
			XmlEditor editor, 
			int mode,
			boolean useCurrentFile,
			String currentFileName) {
		// Label and icon are chosen from the mode and from whether a current file name is given.
		// Mode 0 with a file name shows the current-file label and the default icon.
		super(labelFor(mode, currentFileName), iconFor(mode, currentFileName));
		this.tree = tree;
		this.editor = editor;
		this.mode = mode;
		this.useCurrentFile = useCurrentFile; 
		this.currentFileName = currentFileName; 
		
		// The enabled state is computed once, at construction, from the current selection; it is
		// not updated later by this class.
		AuthorNode[] sel = tree.getSelectedNodes(false);
		setEnabled(sel != null && sel.length == 1);
	}

	/**
	 * @return The icon to be displayed.
	 */
	private static Icon iconFor(int mode, String currentFileName) {
		// Mode 1 is topic heading, 2 is topic group, and 0 is topic reference. Any other mode
		// gives a null icon.
		switch (mode) {
		case 1:
			return IconResources.TOPIC_HEADING_ICON;
		case 2:
			return IconResources.INSERT_TOPIC_GROUP_ICON;
		case 0:
			if (currentFileName == null) {
				return IconResources.INSERT_TOPIC_REFERENCE_ICON;
			}
			return IconResources.DEFAULT_ICON;
		}
		return null;
	}

	/**
	 * @return The label to be displayed.
	 */
	private static String labelFor(int mode, String currentFileName) {
		// Labels end with "..." because a dialog follows. Any other mode gives a null label.
		switch (mode) {
		case 1:
			return resources.getMessage("Topic_heading") + "...";
		case 2:
			return resources.getMessage("Topic_group") + "...";
		case 0:
			if (currentFileName != null) {
				return resources.getMessage("Topic_reference_to_current_edited_file") + "...";
			}
			return resources.getMessage("Topic_reference") + "...";
		}
		return null;
	}

	/**
	 * The action has been performed. Calls the static method
	 * {@link DitaMapsOperations#insertTopic(DitaMapsTree, XmlEditor, int, boolean, String)} 
	 */
	public void actionPerformed(ActionEvent ev) {
		try {
			DitaMapsOperations.insertTopic(tree, editor, mode, useCurrentFile, currentFileName);
		} catch (IOException e) {
			// The stack trace goes to the debug log only; the user sees just the message.
			if (logger.isDebugEnabled()) {
				logger.debug(e, e);
			}
			ErrorReporter.getInstance().showError(e.getMessage());
		}
	}

}
