package ro.dalvetec.ecss.dita.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorView;
import ro.dalvetec.ui.IconResources;
import ro.dalvetec.ui.action.base.ListenerResourceAction;

/**
 * Special action used for opening previously opened object in an editor.
 */
public class OpenInEditorAction extends ListenerResourceAction {
	/**
	 *  Resource bundle. 
	 */
	protected static ActionResourceBundle actionResources = ResourceBundleFactory.getResourceBundle();

	/**
	 * The DITA maps tree.
	 */
	private final DitaMapsTree tree;
	/**
	 * View editor container.
	 */
	private final EditorContainer container;
	/**
	 * First choice view.
	 */
	private EditorView primaryView;
	/**
	 * Second choice view.
	 */
	private EditorView secondaryView;
	/**
	 * Specifies whether the object refers to map file or part of it.
	 */
	private final boolean openMap;

  
	/**
	 * Construct the action with ditamap tree.
	 * @param container View editor container
	 * @param tree the tree from which the edited file is taken.
	 * @param primaryView First choice view.
	 * @param secondaryView Secondary view.
	 * @param openMap Specifies the opened file is root of tree
   */
	public OpenInEditorAction(
	    EditorContainer container,
	    DitaMapsTree tree,
	    EditorView primaryView,
	    EditorView secondaryView,
			final boolean openMap) {
		super(
				actionResources,
				openMap ? "Open_map_in_editor" : "Open_in_editor",
						openMap ? IconResources.OPEN_MAP_ICON : IconResources.DEFAULT_ICON,
								openMap ? IconResources.OPEN_MAP_ICON : IconResources.DEFAULT_ICON,
										"DITA_Maps_Manager",
										null
										);
		this.container = container;
		this.openMap = openMap;
		
		super.setActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						OpenInEditorAction.this.openEditor();
					}
				});
		
		this.tree = tree;
		this.primaryView = primaryView;
		this.secondaryView = secondaryView;
	}

	/**
	 * Open in editor.
	 */
	protected void openEditor() {
	  MapEditorOpener.openInEditor(container, tree, primaryView, secondaryView, openMap);
	}

	/**
	 * Updates the enable status.
	 */
  protected void updateEnabled() {
		this.setEnabled(openMap || MapEditorOpener.canOpenInEditor(tree));
	}
}
