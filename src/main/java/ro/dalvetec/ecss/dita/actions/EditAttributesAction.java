package ro.dalvetec.ecss.dita.actions;

import java.awt.Point;
import java.awt.Rectangle;

import ro.dalvetec.ecss.attributes.AttributeEditorModel;
import ro.dalvetec.ecss.component.AttributeMessageListener;
import ro.dalvetec.ecss.component.AttributeModelProvider;
import ro.dalvetec.ecss.component.outline.attributes.editor.AttributeEditorDialogs;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsModel;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.document.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.exml.ErrorReporter;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.IconResources;
import ro.dalvetec.ui.TreeUtilities;

/**
 * Action edit attributes for element from map.
 */
public class EditAttributesAction 
extends DitaAction {

	/**
	 * The XmlEditor.
	 */
	private final XmlEditor editor;
	
	/**
	 * Construct the action with a maps tree.
	 * @param tree The DITA maps tree.
	 * @param editor The XmlEditor.
	 */
	public EditAttributesAction(DitaMapsTree tree, XmlEditor editor) {
		// Built as a toggle action through the five-argument constructor.
		super(tree, "Edit_attributes", "DITA_Maps_Manager", IconResources.EDIT_ATTRIBUTES_ICON, true);
		this.editor = editor;
	}

	/**
	 * If a single element node is selected, shows the attributes editor for it
	 * at the location of the selected tree row. Messages are sent to the error
	 * reporter.
	 * @see ro.dalvetec.ecss.dita.actions.DitaAction#performAction()
	 */
	@Override
	protected void performAction() {
		// The work is deferred through TreeUtilities.invokeLater, so the selection is read when the
		// runnable executes, not when the action fired.
		TreeUtilities.invokeLater(new Runnable() {

      public void run()
			{
				// This reads the selection with true, while updateEnabled reads it with false, so
				// the two checks may see different node sets. Anything other than exactly one
				// selected element node does nothing.
				AuthorNode[] sel = tree.getSelectedNodes(true);
				if (sel != null && sel.length == 1) {
					AuthorNode node = sel[0];
					if (node instanceof AuthorElementNode) {
						final AuthorElementNode elementNode = (AuthorElementNode)node;
						AuthorDocumentController documentController = ((DitaMapsModel)tree.getModel()).getDocumentEditor().getDocumentController();
						
						// Bounds of the selected row, used to place the dialog over that row.
						Rectangle bounds = tree.getPathBounds(tree.getSelectionPath());
						final AttributeEditorModel attributeModel = new AttributeEditorModel(editor);
		
						// Screen location of the tree, shifted by the row offset to give the row's
						// position on screen; the row height is passed along as well.
						Point location = tree.getLocationOnScreen();
						location.translate(bounds.x, bounds.y);
					
						AttributeEditorDialogs.getInstance().showAttributesEditor(
								tree, 
								documentController, 
								new AttributeMessageListener() {
		
		              // Attribute editor messages are shown as errors.
		              public void showMessage(String message) {
										ErrorReporter.getInstance().showError(message);
		              }}, 
		        new AttributeModelProvider() {
		        	
		            public AttributeEditorModel getAttributeModel() {
									return attributeModel;
		            }},
		            elementNode,
		            location.x, location.y, bounds.height);
					}
				}
			}});
	}

	@Override
	protected void updateEnabled() {
		// Enabled only for exactly one selected node; performAction additionally requires an
		// element node.
		AuthorNode[] sel = tree.getSelectedNodes(false);
		setEnabled(sel != null && sel.length == 1);
	}
}
