package ro.dalvetec.exml.editor;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import ro.dalvetec.ui.view.ViewSettings;
import ro.dalvetec.exml.editor.xmleditor.SchemaDetectingEditor;
import ro.dalvetec.exml.editor.xmleditor.author.AuthorEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.grid.GridEditor;
import ro.dalvetec.exml.editor.xmleditor.text.TagLockableEditor;
import ro.dalvetec.exml.options.Options;

/**
 * This class updates all editors attached to this manager
 */
public class AllEditorsUpdater extends EditorManager implements EditorSettingsListener {

	/**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger(AllEditorsUpdater.class.getName());
	
	 
	
	/**
	 * Set tab size
	 * @param tabSize the tab size
	 */
	public void setTabSize(int tabSize){
		// The guard skips building the log message when debug logging is off.
		if(logger.isDebugEnabled()){
			logger.debug("Setting the tab size for all Editors to: " + tabSize);
		}
		
		// Set the tab size for all editors.
		XmlEditor [] allEditors = getAllEditors();
		// Each setter in this class pushes one value to every editor returned by getAllEditors().
		// With no open editors it does nothing.
		for(int i =0; i < allEditors.length; i++ ){
			allEditors[i].getEditorComponent().setTabSize(tabSize);
		}
	}


	/**
	 * Set whether the spaces are inserted when tab is
	 * pressed or tabs are inserted
	 * @param useSpaces whether we are inserting spaces when
	 * tab is pressed
	 */
	public void setUseSpacesInsteadOfTabs(boolean useSpaces){
		if(logger.isDebugEnabled()){
			logger.debug("Setting use spaces instead tabs for all Editors to: " 
					+ useSpaces);
		}
	  XmlEditor[] allEditors = getAllEditors();
	  for(int i = 0; i < allEditors.length; i++){
		  allEditors[i].getEditorComponent().setUseSpaces(useSpaces);
	  }
	}


	
	/**
	 * Set editor foreground color
	 * @param foreground the foreground color
	 */
	public void setForeground(Color foreground) {
		// A null color is ignored. The editors keep their current foreground and the container is
		// not revalidated.
		if(foreground != null){
			XmlEditor[] xmlEditors = getAllEditors();
			for(int i = 0; i < xmlEditors.length; i++){
				xmlEditors[i].getEditorComponent().setForeground(foreground);
				
				//Change the grid components foreground
				EditorComponent grid = xmlEditors[i].findComponent("Grid");
				if(grid != null){
					((GridEditor)grid).setForeground(foreground);
				}
				
				//Change the author component foreground
				EditorComponent authorComponent = xmlEditors[i].findComponent("Author");
				if(authorComponent != null){
					((AuthorEditorPanel)authorComponent).setForeground(foreground);
				}
			}
			if(logger.isDebugEnabled()){
				logger.debug("foreground: " + foreground);
			}
			
			// Revalidated once after every editor has changed, not once per editor.
			getEditorsContainer().revalidate();
		}
	}


	/**
	 * Set editor background color
	 * @param background the background color
	 */
	public void setBackground(Color background) {
		// A null color is ignored, as in setForeground.
		if(background != null){
			XmlEditor [] xmlEditors = getAllEditors();
			for(int i = 0; i < xmlEditors.length; i++){
				xmlEditors[i].getEditorComponent().setBackground(background);

				//Change the grid components background
				EditorComponent grid = xmlEditors[i].findComponent("Grid");
				if(grid != null){
					((GridEditor)grid).setBackground(background);
				}
				
				EditorComponent authorComponent = xmlEditors[i].findComponent("Author");
				if(authorComponent != null){
					((AuthorEditorPanel)authorComponent).setBackground(background);
				}
    		}
			getEditorsContainer().revalidate();
		}
	}


	/**
	 * Set editor caret color
	 * @param caretColor the caret color
	 */
	public void setCaretColor(Color caretColor) {
		// A null color is ignored. Only the main component changes; the Grid and Author components
		// are not touched.
		if(caretColor != null){
			XmlEditor [] xmlEditors = getAllEditors();
			for(int i = 0; i < xmlEditors.length; i++){
				xmlEditors[i].getEditorComponent().setCaretColor(caretColor);
    		}
			getEditorsContainer().revalidate();
		}
	}


	/**
	 * Set editor tag foreground color
	 * @param tagForeground the tag foreground color
     */
	public void setTagForeground(Color tagForeground){
		// A null color is ignored. The Author panel is updated too, but the grid is not.
		if(tagForeground != null){
			XmlEditor [] xmlEditors = getAllEditors();
			for(int i = 0; i < xmlEditors.length; i++){
				xmlEditors[i].getEditorComponent().setTagForeground(tagForeground);
				
				EditorComponent authorComponent = xmlEditors[i].findComponent("Author");
				if(authorComponent != null){
					((AuthorEditorPanel)authorComponent).setTagForeground(tagForeground);
				}
    		}
			getEditorsContainer().revalidate();
		}
	}
	
	/**
	 * Set the color for the line numbers.
	 * @param lineNumberColor the line number color
     */
	public void setLineNumberColor(Color lineNumberColor){
		// A null color is ignored and only the main component changes.
		if(lineNumberColor != null){
			XmlEditor [] xmlEditors = getAllEditors();
			for(int i = 0; i < xmlEditors.length; i++){
				xmlEditors[i].getEditorComponent().setLineNumberColor(lineNumberColor);
			}
			getEditorsContainer().revalidate();
		}
	}

	/**
	 * Set editor selection color
	 * @param selectionColor the selection color
	 */
	public void setSelectionColor(Color selectionColor) {
		// A null color is ignored. Grid and Author components keep their selection color.
		if(selectionColor != null){
			XmlEditor [] xmlEditors = getAllEditors();
			for(int i = 0; i < xmlEditors.length; i++){
				xmlEditors[i].getEditorComponent().setSelectionColor(selectionColor);
    		}
			getEditorsContainer().revalidate();
		}
	}


   /**
    * Set editor wrap style
    * @param isEnabled whether we enable 'break lines wordwrap style'
    */
	public void setWordWrap(boolean isEnabled) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setWordWrap(isEnabled);
		}
		// Revalidates for both true and false, since either value can change the layout of the
		// text.
		getEditorsContainer().revalidate();
	}
	
	/**
	 * Set if highlight is enabled on each editor.
	 * 
	 * @param highlightEnabled <code>true</code> if highlight is enabled.
	 */
	public final void setHighlightEnabled(boolean highlightEnabled){
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setHighlightEnabled(highlightEnabled);
		}
	}

	/**
	 * Set editor selected text highlight color
	 * @param selectedTextColor the selected text highlight color
	 */
	public void setSelectedTextColor(Color selectedTextColor) {
		// This color setter has no null check, so a null value reaches every editor.
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setSelectedTextColor(selectedTextColor);
    	}
		getEditorsContainer().revalidate();
	}


	/**
	 * Set editor find highlight color
	 * @param highlightColor the highlight color
	 */
	public void setHighlightColor(Color highlightColor) {	
	    XmlEditor[] allEditors = getAllEditors();
	    // Only this setter checks for a null editor array and for null entries in it.
	    if(allEditors != null){
	    	for(int i = 0; i < allEditors.length; i++){
	    		XmlEditor xmlEditor = allEditors[i];
	    		if(xmlEditor != null){
	    			xmlEditor.getEditorComponent().setHighlightColor(highlightColor);
	    		}
	    	}
	    }
	    getEditorsContainer().revalidate();
	}


   /**
    * Set show whitespace characters option
    * @param enabled whether whitespace characters are shown
    */
	public void setShowWhitespace(boolean enabled) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setShowWhitespace(enabled);
		}
	}


	/**
	 * Turns text antialiasing on or off.
	 * @param antialias Whether to apply anti aliasing on the text.
	 */
	public void setAntialiasing(boolean antialias) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setAntialiasing(antialias);
		}
	}


	/**
	 * Sets whether code folding is enabled.
	 * @param codeFolding A flag indicating whether code folding is enabled.
	 */
	public void setCodeFolding(boolean codeFolding) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setCodeFolding(codeFolding);
		}
	}


	/**
	 * Set spell check enabled/disabled
	 * @param spellCheck whether spell check is enabled/disabled
     */
	public void setSpellCheck(boolean spellCheck) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setSpellCheck(spellCheck);
		}
	}
	
	
	/**
	 * Set if current line is highlighted or not
	 * @param lineHighlight
	 */
	public void setLineHighlight(boolean lineHighlight){
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setLineHighlight(lineHighlight);
		}
	}
	
	
	/**
	 * Set line spacing
	 * @param lineSpacing the line spacing
	 */
	public void setLineSpacing(int lineSpacing){
		XmlEditor [] allEditors = getAllEditors();
		for(int i =0; i < allEditors.length; i++ ){
			allEditors[i].getEditorComponent().setLineSpacing(lineSpacing);
		}
	}


	/**
	 * Set whether the opening and closing brackets are matched 
	 * as you type
	 * @param matchBrackets whether we are matching the brackets
	 */
	public void setMatchBrackets(boolean matchBrackets) {

  
		XmlEditor[] allEditors = getAllEditors();
		for(int i = 0; i < allEditors.length; i++){
		    allEditors[i].getEditorComponent().setMatchBrackets(matchBrackets);
		}
	}
	

	/**
	 * Set whether the trailing white space should be trimmed 
	 * @param trimTrailingWhitespace whether trimming the trailing white is enabled
	 */
	public void setTrimTrailingWhitespace(boolean trimTrailingWhitespace) {
		XmlEditor[] allEditors = getAllEditors();
		for (int i = 0; i < allEditors.length; i++) {
			allEditors[i].getEditorComponent().setTrimTrailingWhitespace(trimTrailingWhitespace);
		}
	}


	/**
	 * Set whether the block cursor should be used 
	 * @param blockCursor whether use the the block cursor
	 */
	public void setBlockCursor(boolean blockCursor) {
		XmlEditor[] allEditors = getAllEditors();
		for(int i = 0; i < allEditors.length; i++){
		    allEditors[i].getEditorComponent().setBlockCursor(blockCursor);
		}
	}


	/**
	 * Set editor font
	 * @param font the font
	 */
   public void setFont(Font font) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			// The font goes to every component of each editor, not just the main one. setFontSize,
			// by contrast, changes only the main component.
			EditorComponent [] components = xmlEditors[i].getComponents();
			for(int j = 0; j < components.length; j++){
				components[j].setFont(font);
			}
		}
    }


	/**
	 * Turn on/off auto complete 
	 * @param enabled whether autocomplete is enabled
     */
	public void setAutoComplete( boolean enabled) {
		XmlEditor[] allEditors = getAllEditors();
		for (int i = 0; i < allEditors.length; i++) {
			allEditors[i].getEditorComponent().setAutoComplete(enabled);
		}
	}


	/**
	 * Set whether the ruler should be visible or not 
	 * @param enabled whether the ruler is visible or not
     */
	public void setRulerVisible(boolean enabled) {
		XmlEditor[] allEditors = getAllEditors();
		for (int i = 0; i < allEditors.length; i++) {
			allEditors[i].getEditorComponent().setRulerVisible(enabled);
		}
	}
	
	/**
	 * Set whether the margin is visible or not
	 * @param enabled
	 */
	public void setMarginVisible(boolean enabled) {
		XmlEditor[] allEditors = getAllEditors();
		for (int i = 0; i < allEditors.length; i++) {
			allEditors[i].getEditorComponent().setMarginVisible(enabled);
		}
	}
	
	/**
	 * Set the margin width in characters
	 * @param charactersCount
	 */
	public void setMarginWidth(int charactersCount) {
		XmlEditor[] allEditors = getAllEditors();
		for (int i = 0; i < allEditors.length; i++) {
			allEditors[i].getEditorComponent().setMarginWidth(charactersCount);
		}
	}

	/**
	 * Set whether the brackets should be highlighted. 
	 * @param enabled whether highlighting the brackets is enabled.
     */
	public void setBracketHighlight(boolean enabled) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setBracketHighlight(enabled);
		}
	}


	/**
	 * Shows or hides line numbers in each editor's main component.
	 */
	public void setLineNumbersVisible(boolean enabled) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setLineNumbersVisible(enabled);
		}
	}


	/**
	 * Shows or hides the folding area in each editor's main component.
	 */
	public void setFoldingVisible(boolean enabled) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setFoldingVisible(enabled);
		}
	}

	/**
	 * Set whether the editor is enabled.
	 * @param isEnabled whether is enabled the editor.
	 */
	public void setEditable(boolean isEnabled) {
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			// Called on the XmlEditor itself rather than on its main component, as are
			// setCursorBlink and setDisplayMode.
			xmlEditors[i].setEditable(isEnabled);
		}
	}


	/**
	 * Set the view settings for all editors
	 * @param viewSettings the view settings
	 */
	public void setViewSettings(ViewSettings viewSettings) {
		XmlEditor  [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			// The text component always gets the settings. The Author panel gets them only when
			// the editor has one.
			xmlEditors[i].getEditorComponent().setViewSettings(viewSettings);

			EditorComponent authorComponent = xmlEditors[i].findComponent("Author");
			if(authorComponent != null){
				((AuthorEditorPanel)authorComponent).setViewSettings(viewSettings);
			}
		}
	}
	
	/**
	 * Set whether or not the text cursor should blink
	 * @param shouldBlink
     */
	public void setCursorBlink(boolean shouldBlink){
		XmlEditor [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].setCursorBlink(shouldBlink);
		}
	}

	/**
	 * The mode value is passed unchanged to each editor; no range is checked here.
	 */
	public void setDisplayMode(int displayMode) {
		XmlEditor[] allEditors = getAllEditors();
		for(int i = 0; i < allEditors.length; i++){
			allEditors[i].setDisplayMode(displayMode);
		}
	}

	public void setHyperlinkColor(Color hyperlinkColor){
		XmlEditor  [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			// No null check: the color is forwarded as given to the text component and, if
			// present, the Author panel.
			xmlEditors[i].getEditorComponent().setHyperlinkColor(hyperlinkColor);


			EditorComponent authorComponent = xmlEditors[i].findComponent("Author");
			if(authorComponent != null){
				((AuthorEditorPanel)authorComponent).setHyperlinkColor(hyperlinkColor);
			}
		}
	}

	public void setAttributeColor(Color attributeColor){
		XmlEditor  [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			// The text component is set first, then the Author panel if one exists. A null value
			// passes through.
			xmlEditors[i].getEditorComponent().setAttributeColor(attributeColor);
			EditorComponent authorComponent = xmlEditors[i].findComponent("Author");
			if(authorComponent != null){
				((AuthorEditorPanel)authorComponent).setAttributeColor(attributeColor);
			}
		}
	}

	/**
	 * Set the comment color.
     */
	public void setCommentColor(Color c) {
		XmlEditor  [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			// Same order and null handling as setAttributeColor.
			xmlEditors[i].getEditorComponent().setCommentColor(c);
			EditorComponent authorComponent = xmlEditors[i].findComponent("Author");
			if(authorComponent != null){
				((AuthorEditorPanel)authorComponent).setCommentColor(c);
			}
		}
    }

	
	/**
	 * Set the font size for all the editors from this editor manager.
	 * @param fontSize The font size.
     */
	public void setFontSize(int fontSize) {
	    XmlEditor [] xmlEditors = getAllEditors();
	    for(int i = 0; i < xmlEditors.length; i++){
	      xmlEditors[i].getEditorComponent().setFontSize(fontSize);
	    }
  }



	/**
	 * Sets the wrap on save option.
	 * @param wrapOnSave whether wrap on save is active or not
	 */
	public void setWrapOnSave(boolean wrapOnSave) {
		XmlEditor  [] xmlEditors = getAllEditors();
		for(int i = 0; i < xmlEditors.length; i++){
			xmlEditors[i].getEditorComponent().setWrapOnSave(wrapOnSave);
		}
	}

	/**
	 * Set whether the document should be validated when typing starts.
	 * @param enabled whether the document will be validated when typing starts. 
     */
	@Override
	public void setValidateOnType(boolean enabled) {
    XmlEditor  [] xmlEditors = getAllEditors();
    for(int i = 0; i < xmlEditors.length; i++){
    	// Both the text component and any Author panel follow the same validate-on-type flag.
    	xmlEditors[i].getEditorComponent().setValidateOnType(enabled);
			EditorComponent authorComponent = xmlEditors[i].findComponent("Author");
			if(authorComponent != null){
				((AuthorEditorPanel)authorComponent).setValidateOnType(enabled);
			}
    }
  }
	
	
	/**
	 * Set the maximum length of line in characters.
	 * @param maxLineLength the maximum length of line.
	 */
	@Override
	public void setMaxLineLength(int maxLineLength) {
		XmlEditor  [] xmlEditors = getAllEditors();
	    for(int i = 0; i < xmlEditors.length; i++){
	    	// The limit is applied to the text component and to any Author panel, with no range
	    	// check.
	    	xmlEditors[i].getEditorComponent().setMaxLineLength(maxLineLength);
	    	EditorComponent authorComponent = xmlEditors[i].findComponent("Author");
			if(authorComponent != null){
				((AuthorEditorPanel)authorComponent).setMaxLineLength(maxLineLength);
			}
	    }
	}


	/**
	 * Set whether the grid should be displayed.
	 * @param visible whether the grid should be displayed.
     */
	@Override
	public void setGridVisible(boolean visible) {
    XmlEditor  [] xmlEditors = getAllEditors();
    for(int i = 0; i < xmlEditors.length; i++){
    	// Editors without a Grid component are skipped, and the main component receives no grid
    	// setting.
    	EditorComponent grid = xmlEditors[i].findComponent("Grid");
			if(grid != null){
				((GridEditor)grid).setGridVisible(visible);
			}
    }
  }


	/**
	 * Set the grid square size
	 * @param gridSize the grid size
     */
	@Override
	public void setGridSize(int gridSize) {
		XmlEditor  [] xmlEditors = getAllEditors();
	    for(int i = 0; i < xmlEditors.length; i++){
	    	EditorComponent grid = xmlEditors[i].findComponent("Grid");
				if(grid != null){
					((GridEditor)grid).setGridSize(gridSize);
				}
	    }
	}
	
	/**
	 * The key is forwarded unchanged; each editor component decides what it means.
	 */
	public void setOption(boolean b, String key) {
		
		XmlEditor[] xmlEditors = getAllEditors();
		for (int i = 0; i < xmlEditors.length; i++) {
			xmlEditors[i].getEditorComponent().setOption(b, key);
		}
	}


  /**
   * Set the grid color
   * @param gridColor the grid color
   * @param gridTransparency the grid transparency
   */
  @Override
  public void setGridColor(Color gridColor, int gridTransparency) {
	// Color and transparency are always set together in one call.
	XmlEditor  [] xmlEditors = getAllEditors();
    for(int i = 0; i < xmlEditors.length; i++){
    	EditorComponent grid = xmlEditors[i].findComponent("Grid");
			if(grid != null){
				((GridEditor)grid).setGridColor(gridColor, gridTransparency);
			}
    }
  }

	/**
	 * Set the tags locked state from the options.
	 */
	@Override
	public void lockTags() {
		XmlEditor  [] xmlEditors = getAllEditors();
		// The lock state is read from the global options rather than passed in. When the option is
		// absent, tags are unlocked.
		boolean isLocked = Options.getInstance().getBooleanOption(
				"com.valtevik.lock.tags", 
				false);
	    for(int i = 0; i < xmlEditors.length; i++){
	    	// Editors whose main component is not a TagLockableEditor are left as they are.
	    	if (xmlEditors[i].getEditorComponent() instanceof TagLockableEditor) {
	    		((TagLockableEditor)xmlEditors[i].getEditorComponent()).setTagsLocked(isLocked);
	    	}
	    }
	}

  @Override
  public void setAuthorFont(Font font) {
	  XmlEditor  [] xmlEditors = getAllEditors();
	    for(int i = 0; i < xmlEditors.length; i++){
	        // Author-only setting: editors without an "Author" component are skipped.
	        EditorComponent component = xmlEditors[i].findComponent("Author");
	        if (component != null) {
	        	((AuthorEditorPanel) component).setAuthorFont(font);
	        }
	    }
  }
  
  @Override
  public void setAuthorShowTags(boolean showTags) {
	  XmlEditor  [] xmlEditors = getAllEditors();
	    for(int i = 0; i < xmlEditors.length; i++){
	        EditorComponent component = xmlEditors[i].findComponent("Author");
	        if (component != null) {
	        	((AuthorEditorPanel) component).setAuthorShowTags(showTags);
	        }
	    }
  }
  
  @Override
  public void setAuthorIndent(int authorIndent) {
	  XmlEditor  [] xmlEditors = getAllEditors();
	    for(int i = 0; i < xmlEditors.length; i++){
	        EditorComponent component = xmlEditors[i].findComponent("Author");
	        if (component != null) {
	        	((AuthorEditorPanel) component).setAuthorIndent(authorIndent);
	        }
	    }
  }
  
  public void setAuthorShowAttributes(boolean showAttributes) {
	  XmlEditor  [] xmlEditors = getAllEditors();
	    for(int i = 0; i < xmlEditors.length; i++){
	        EditorComponent component = xmlEditors[i].findComponent("Author");
	        if (component != null) {
	        	((AuthorEditorPanel) component).setAuthorShowAttributes(showAttributes);
	        }
	    }
  }

	public void setTextModeEnabled(boolean enabled) {
		// Try to find a text component to set if its text mode
		// should be enabled or not.
		for(XmlEditor xe: getAllEditors()){
			// Components are matched by type here, not by the "Author" name. A null or empty
			// component array is skipped.
			EditorComponent[] components = xe.getComponents();
			if(components != null && components.length > 0){
        for (int j = 0; j < components.length; j++) {
        	EditorComponent component = components[j];
					if(component instanceof AuthorEditorComponent){
						((AuthorEditorComponent)component).setTextModeEnabled(enabled);
					}
				}
			}
		}
	}


	@Override
	public void refreshAuthor() {
	  XmlEditor[] xmlEditors = getAllEditors();
    for (int i = 0; i < xmlEditors.length; i++) {
        EditorComponent component = xmlEditors[i].findComponent("Author");
        if (component != null) {
            ((AuthorEditorPanel) component).refreshAuthor();
        }
    }
	}
	
	/**
	 * Se whether the 'undo' is enabled.
	 * @param isEnabled whether 'undo' is enabled.
	 */
	public void setUndoEnabled(boolean isEnabled){
		XmlEditor[] allEditors = getAllEditors();
		for(int i = 0; i < allEditors.length; i++){
			allEditors[i].getEditorComponent().setUndoEnabled(isEnabled);
		}
	}

	
  /**
   * Notifies the editor change listeners if the given editor is the
   * active one. Must be called on the AWT thread.
   *
   * @param editor the changed editor
   */
  public void fireEditorChanged(final XmlEditor editor) {
    // Throws an Error, not an exception, so callers on other threads must post the call to the
    // event dispatch thread.
    if (!SwingUtilities.isEventDispatchThread()) {
      throw new Error("Fire should be on the AWT thread.");
    }
    if (logger.isDebugEnabled()) {
    	logger.debug("Firing editor changed.");
    }
    // Identity comparison: changes to any editor other than the active one are not forwarded to
    // listeners.
    if(editor == getActiveEditor()){
        for(EditorChangeListener listener: (List<EditorChangeListener>) editorListeners) {
        	listener.editorChanged(editor);
        }
    }
  }

  /**
   * Makes the editors that detect a schema use the detected one.
   */
  public void useDetectedSchema2() {
  	XmlEditor[] editors = getAllEditors();
  	for (int i = 0; i < editors.length; i++) {
  		// Editors that are not SchemaDetectingEditor instances are skipped.
  		if (editors[i] instanceof SchemaDetectingEditor) {
  			((SchemaDetectingEditor) editors[i]).useDetectedSchema();
  		}
  	}
  }
  

	/**
	 * Set the indentation flag on enter.
	 * @param indentOnEnter	<code>true</code> if the editor should 
	 * indent the new line as the above non-empty line
	 */
	public void setIndentOnEnter(boolean indentOnEnter){
		if(logger.isDebugEnabled()){
			logger.debug("Setting indent on enter for all Editors to: " + indentOnEnter);
		}
		
		// Set the indent flag for all editors.
		XmlEditor [] allEditors = getAllEditors();
		for(int i =0; i < allEditors.length; i++ ){
			allEditors[i].getEditorComponent().setIndentOnEnter(indentOnEnter);
		}
	}
}
