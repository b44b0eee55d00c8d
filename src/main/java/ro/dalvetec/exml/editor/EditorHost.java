package ro.dalvetec.exml.editor;

import java.awt.Color;
import java.net.URL;
import java.util.List;

import javax.swing.JComponent;

import ro.dalvetec.style.author.model.AuthorStyle;
import ro.dalvetec.document.SchemaDescriptor;
import ro.dalvetec.exml.editor.view.EditorViewState;

/**
 * Implemented by containers of editors.
 * This interface provides methods that are used to inform
 * the container that their editors should change, be removed or be added.
 */
public interface EditorHost {

	/**
	 * Adds a Listener for lifecycle events e.g. when the editor interface is closed
	 * @param lifecycleListener
	 */
	public void addLifecycleListener(EditorLifecycleListener lifecycleListener);
	
	/**
	 * Removes a lifecycle Listener 
	 * @param lifecycleListener the lifecycle Listener that should be removed
	 */
	public void removeLifecycleListener(EditorLifecycleListener lifecycleListener);
	
	/**
	 * Opens the editor and makes it visible
	 */
	public void open();
	
	/**
	 * Closes the editor and makes it invisible.
	 */
	public void close();
	
	
	
	/**
	 * Sets the view state of the editor.
	 * @param viewState The view state of the editor.
	 */
	public void setViewState(EditorViewState viewState);
	
	/**
	 * Refreshes the contents of the editor
	 */
	public void refresh();
	
	/**
	 * Add a list of schema URLs to the list of schemas 
	 * @param documentUrl The URL of the document the schemas relate to.
	 * @param schemaUrls The list of URLs to be added to the list of schemas
	 */
	public void addSchemas(String documentUrl, List schemaUrls);
	
	/**
	 * Remove a group of schema URLs from the list of schemas.
	 * @param documentUrl The URL of the document the schemas relate to.
	 * @param schemaUrls The list of URLs to be removed from the list of schemas.
	 */
	public void removeSchemas(String documentUrl, List schemaUrls);
	
	/**
	 * Add a new document to the editor.
	 * @param documentUrl The URL of the document the editor should open.
	 * @param associatedSchemaUrl The URL of the schema this document should be associated with.
	 * @param contentType The content type of the document the editor should open.
	 */	
	public void addDocument(String documentUrl, String associatedSchemaUrl, String contentType);
	
	/**
	 * Add a new document to the editor.
	 * @param documentUrl The URL of the document the editor should open.
	 * @param associatedSchemaUrl The URL of the schema this document should be associated with.
	 * @param contentType The content type of the document the editor should open.
	 * @param isCurrentDocument true if this is the current document false otherwise
	 */	
	public void addDocumentWithFlag(String documentUrl, String associatedSchemaUrl, String contentType, boolean isCurrentDocument);
	
	/**
	 * This method opens the document on the specified location in the Editor.
	 * @param documentUrl The URL of the document the editor should open.
	 * @param associatedSchemaUrl The URL of the schema this document should be associated with.
	 * @param contentType The content type of the document the editor should open.
	 * @param openInstance the open instance flag
	 * @param customSchemaURL the custom schema URL
	 */
	public void openDocument(String documentUrl, String associatedSchemaUrl, String contentType, boolean openInstance, URL customSchemaURL);
	
	/**
	 * Renames the current document.
	 * @param documentUrl The URL of the document with the new name.
	 * @param oldDocumentUrl The old URL of the document before the rename.
	 * @throws IllegalArgumentException If the document name is not permitted. 
	 */
	public void setDocumentName(String documentUrl, String oldDocumentUrl) throws IllegalArgumentException;
	
	/**
	 * Sets the associated schema after a schema change
	 * @param documentUrl the URL of the current document.
	 * @param schema The schemaDescriptor 
	 * @throws IllegalArgumentException If the document URL and schema combination is not permitted.
	 */
	public void setSchema(String documentUrl, SchemaDescriptor schema) throws IllegalArgumentException;
	
	
	/**
	 * Sets the new schema descriptor of the associated schema after a schema change
	 * @param documentUrl the URL of the current document.
	 * @param schema The schemaDescriptor 
	 * @param asDefault <code>true</code> to save it as the default schema 
	 * @throws IllegalArgumentException If the document URL and schema combination is not permitted.
	 */
	public void setSchemaWithFlag(final String documentUrl, final SchemaDescriptor schema, final boolean asDefault) throws IllegalArgumentException ;
	
	
	/**
	 * Hands the editor its whole configuration in one call: schema URLs, custom actions and HTML
	 * CSS URLs, along with kylCfg, public_DTD and ffListener.
	 */
	public void configureEditor(String kylCfg, List schemaUrls, String public_DTD, List customActions, List htmlCSSURLs, String ffListener);
	
	/**
	 * Gets whether the given document is actually open in the editor
	 * @param docUrl
	 * @return
	 */
	public boolean isOpen(String docUrl);
	
	/**
	 * Gets the actual GUI component holding the editor
	 * @return
	 */
	public JComponent getComponent();
	
	/**
	 * Sets the caret position.
	 * @param caretPosition 
	 */
	public void setCaretPosition(final int caretPosition);
	
	/**
	 * Sets the modified status of the editor
	 * @param modified
	 */
	public void setModified(final boolean modified);
	
	/**
	 * Returns true if the contents of it's editors are modified.
	 * False otherwise.
	 * @return true if the contents of the editors are modified. False otherwise.
	 */
	public boolean isModified();
	
	/**
	 * Saves the editor contents. 
	 */
	public void save();
	
	/**
	 * Undo the last changes of the editors contents
	 */
	public void undo();

	/**
	 * @param enabled
	 */
	void setEditingEnabled(boolean enabled);
	
	
	/**
	 * Send the options to the component.
	 */
	public void setOptions(EditorViewState editorViewState);

	/**
	 * Change the background color.
	 * @param newBackground The background color.
	 */
	public void setBackgroundColor(Color newBackground);

	/**
	 * Send the styles to the editor implementation
	 * @param styles
	 */
	void setStyles(AuthorStyle[] styles);

	/**
	 *  Show the find replace component.
	 */
	public void showFind();

	/**
	 *  Hide the find replace component.
	 */
	public void hideFind();

	
}
