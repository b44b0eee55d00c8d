package com.valtevik.editor.editors;

import com.valtevik.editor.EditorErrorReporter;
import com.valtevik.editor.core.EditorIdentity;
import com.valtevik.editor.core.EditorRegistry;
import com.valtevik.editor.core.MarkerTypes;
import com.valtevik.editor.core.ValidationManager;
import com.valtevik.editor.document.DocumentChangeListener;
import com.valtevik.editor.editors.base.BaseDocumentEditor;
import com.valtevik.editor.files.WorkspaceFiles;
import com.valtevik.editor.ui.ParserSettings;
import com.valtevik.editor.ui.WidgetFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

import ro.dalvetec.document.OffsetCalculator;
import ro.dalvetec.document.PositionedInfo;
import ro.dalvetec.exml.editor.support.EditorAccess;
import ro.dalvetec.exml.editor.support.EditorResource;
import ro.dalvetec.exml.editor.support.ResourceManager;
import ro.dalvetec.exml.editor.support.ResourceReference;
import ro.dalvetec.exml.editor.support.ValidationAssistant;
import ro.dalvetec.exml.errors.ErrorScanner;
import ro.dalvetec.exml.errors.ErrorScannerFactory;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ui.schema.SchemaChooserDialog;
import ro.dalvetec.options.OptionListener;
import ro.dalvetec.util.RelativeURLUtil;
import ro.dalvetec.util.URLUtil;
import ro.dalvetec.xml.parser.IdCollector;

/**
 * An editor capable of performing validation. 
 */
public abstract class ValidatingEditor 
  extends BaseDocumentEditor implements EditorAccess {

    /**
   * Logger for logging.
   */
  private static Logger logger = Logger
    .getLogger(ValidatingEditor.class);

    /**
     * Error scanner, created lazily.
     */
    protected ErrorScanner errorScanner = null;
    
    /**
     * Validation assistant.
     */
    private ValidationAssistant validationAssistant = null;
    
    /**
     * Validate as you type functionality.
     */
    private IdCollector idCollector;
    
    /**
     * Flag to skip save check(if the content has or not errors).
     */
    private boolean skipSaveCheck = false;

    /**
     * The registry is a process-wide instance; this editor registers itself in init and
     * unregisters in dispose, so the two calls must stay paired.
     */
    private final EditorRegistry editorRegistry = EditorRegistry.getInstance();
    
	/**
	 * <p><b>Description:</b> Update the errors when the document changed.</p>
	 */
	private DocumentChangeListener documentListener = 
	    new DocumentChangeListener() {
	      @Override
	    public void documentChanged(DocumentEvent e) {
	        // Every document edit only schedules a validation through the id collector; the actual
	        // run is left to the collector, which applies its own delay.
	        revalidateAsYouType();
	      }
	    };
  
  /**
   * Called when document content has changed and we need to revalidate.
   */
  private void revalidateAsYouType() {
    // Both guards are needed: the editor type may not support validate as you type, and the
    // document listener can fire before init has created the collector.
    if (isValidateAsYouTypeSuported()) {
      if (idCollector != null) {
        idCollector.scheduleValidation();
      }
    }
  }
  
	/**
	 * @return The skip save check flag.
	 */
	protected boolean isSkipSaveCheck() {
    return skipSaveCheck;
  }

  /**
   * @param skipSaveCheck The skip save check flag to set.
   */
  protected void setSkipSaveCheck(boolean skipSaveCheck) {
    this.skipSaveCheck = skipSaveCheck;
  }

  /**
	 * Check whether the document has errors 
   * before saving the document.
   * 
	 * @see BaseDocumentEditor#editorAbout2Save(boolean)
	 */
	@Override
	protected void editorAbout2Save(final boolean completed) {
	  // The check only runs when the user preference is on and no caller has set the skip flag, so
	  // saves started by transformations or external validation are not interrupted by a prompt.
	  if (Options.getInstance()
	      .getBooleanProperty("editor.check.errors.on.save", false)
	      && !isSkipSaveCheck()) {
	    try {
	      if (documentHasErrors()) {
	        String systemId = URLUtil.extractFileName(getEditorLocation());
	        // Returning without calling the superclass cancels the save; answering yes falls
	        // through to the normal save path.
	        if (!WidgetFactory.confirm(getSite().getShell(), "" + messages.getMessage("Errors_check") + " - " + systemId,
	            "" + messages.getMessage("Document_contains_errors") + ". " + messages.getMessage("Continue_anyway") + " ?")) {
	          return;
	        }
	      }
	    } catch (ValidationAssistant.ValidationException e) {
	    }
	  }
	  // Reached also when validation throws, so a failing validator never blocks saving.
	  super.editorAbout2Save(completed);
	}

	/**
   * Validate document according to the validateasyouType preference.
   * 
   * @see BaseDocumentEditor#editorSaved(boolean)
   */
  @Override
  protected void editorSaved(boolean allOk) {
    super.editorSaved(allOk);
    // A save can change what referenced resources resolve to, so the document is revalidated after
    // the superclass finishes saving.
    revalidateAsYouType();
  }
  
  /**
   * Add option listeners.
   * 
   * @see BaseDocumentEditor#addOptionListeners(java.util.List)
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void addOptionListeners(List oListeners) {
    super.addOptionListeners(oListeners);
    oListeners.add(new OptionListener("validate.as.you.type") {
      /** 
       * @see OptionListener#optionChanged()
       */
      @Override
      public void optionChanged() {
        // The default of true must match the default read in init, or toggling the option would
        // give a state different from a freshly opened editor.
        boolean value = Options.getInstance().getBooleanProperty("validate.as.you.type", 
            true);
        setUseValidateAsYouType(value);
        // Turning validation off removes the existing error markers, since nothing would refresh
        // them afterwards.
        if (!value) {
          clearErrors();
        }
      }
    });
    oListeners.add(new OptionListener("validate.auto.delay") {
      /**
       * @see OptionListener#optionChanged()
       */
      @Override
      public void optionChanged() {
        // A missing value falls back to a delay of 1, in the collector's units.
        setValidateAutoDelay(Options.getInstance()
            .getIntegerProperty("validate.auto.delay"
            , 1));
      }
    });
  }

  /**
   * Creates the validation assistant.
   */
  protected ValidationAssistant createValidationAssistant() {
    return new ValidationAssistant(
        this, getFileSaver());
  }

  /**
   * Get validation assistant. Lazily created.
   */
  public ValidationAssistant getValidationAssistant() {
    if (validationAssistant == null) {
      // Created on first use rather than in the constructor, so subclasses overriding
      // createValidationAssistant see a fully constructed editor.
      validationAssistant = createValidationAssistant();
    }
    return validationAssistant;
  }
  
  /**
   * Starts the validation of the document.
   * 
   * @return The validation thread, or <code>null</code> if the validation could not be started.
   */
  public Thread validateDocument() {
    Thread validationThread = null;
    try {
      // A validation exception is swallowed and reported as a null thread, which callers must
      // check.
      validationThread = getValidationAssistant().startValidation(ErrorScanner.VALIDATE_DOCUMENT);
    } catch (ValidationAssistant.ValidationException e) {
    }
    
    return validationThread;
  }

  /**
   * @see EditorAccess#customizeDPI(PositionedInfo)
   */
  @Override
  public final void customizeDPI(PositionedInfo info) {
    // Only info for this editor's own system ID gets this editor's identity; info about other
    // resources is left untouched.
    if (getSystemID().equals(info.getSystemID())) {
          info.setEditorIdentity(new EditorIdentity(getEditorInput(), getEditorID()));
      }
  }
  
  /**
   * A quick check for validation errors.
   * 
   * @return <code>true</code> if there are errors, <code>false</code> otherwise.
   * 
   * @throws ValidationAssistant.ValidationException
   */
  protected boolean documentHasErrors() throws ValidationAssistant.ValidationException {
    boolean hasErrors = false;
    // When the assistant reports validation as skipped, the document counts as error free.
    if (!getValidationAssistant().isValidationSkipped()) {
      // The third argument is passed through to the assistant as is.
      getValidationAssistant().validate(ErrorScanner.CHECK_ERRORS, false, 2);
      hasErrors = !getValidationAssistant().isValid(); 
    }
    
    return hasErrors;
  }
  
  @Override
  public ErrorScanner getErrorScanner() {
    if (errorScanner == null) {
      // Created lazily for the editor's content type and then reused, so a content type change
      // after the first call is not picked up here.
      errorScanner = ErrorScannerFactory.createErrorScanner(getContentType());
    }
    return errorScanner;
  }

  /**
   * @return Returns the editor resource.
   */
  private EditorResource findEditorResource() {
    URL systemIdURL = getEditorLocation(); 
    if (systemIdURL == null) {
      return null;
    }
    return (EditorResource)ResourceManager.getInstance().getResource(
        systemIdURL, 
        getContentType());
  }
  
  /**
   * @see EditorAccess#updateErrors(List, boolean, int)
   */
  @SuppressWarnings("unchecked")
  @Override
  public void updateErrors(List errors, final boolean hasErrors, final int scenario) {
    // A clean result resets both the collector and the manager's state for this editor; this
    // dereferences the collector, so it must not run before init.
    if (!hasErrors) {
      idCollector.reset();
      ValidationManager.getInstance().resetFor(this);
    }
    
    if (hasErrors) {
	    // Show the first error in the status bar.
	    String message = null;
	    // A scenario of 0 clears the status message instead of showing the first error; any other
	    // scenario assumes the list holds at least one PositionedInfo.
	    if (0 != scenario) {
	      message = ((PositionedInfo) errors.get(0)).getMessage();
	    }
	    setStatus(message, false, scenario);
    }

    // A set, so a file referenced several times, or referenced and also edited, is marked only
    // once.
    Set filesToMark = new HashSet();
    // Mark the files with errors.
    IFile currentEdited = getEditedIFile(); 
    if (currentEdited != null) {
	    // Marking all the references (cross resources validations issues)
      EditorResource editedResource = findEditorResource();
      if (editedResource != null) {
        // Resolved references problems
        filesToMark.addAll(
            collectErrorFiles(editedResource));
      }
	    // The edited file is always marked, even when no resource was found for the editor
	    // location.
	    filesToMark.add(currentEdited);
	    ((EditorErrorReporter) 
	        ro.dalvetec.exml.ErrorReporter.getInstance()).markFiles(
	            filesToMark, 2, false);
    } else {
      // The file may not be in the Eclipse workspace.
      File currentEditedFile = getEditedFile();
      // Outside the workspace there are no references to follow, only the edited file itself is
      // marked, through the overload without the third flag.
      filesToMark.add(currentEditedFile);
      ((EditorErrorReporter) 
          ro.dalvetec.exml.ErrorReporter.getInstance()).markFiles(
              filesToMark, 2);
    }

    // Attach the editor identity to the errors.
    if (errors != null) {
      for (PositionedInfo error : (List<PositionedInfo>) errors) {
        //Mark only errors for current DPI.
        if (!getSystemID().equals(error.getSystemID())) {
        	continue;  
        }
        error.setEditorIdentity(
            new EditorIdentity(
                getEditorInput(), 
                getEditorID()));
        // An offset of -1 with a positive line means only the line is known; offsets are computed
        // so the error can be highlighted.
        if (error.getOffset() == -1 && error.getLine() > 0) {
          // Only the line is known, try to calculate the offsets
          try {
            int[] iaOffsets = 
              OffsetCalculator.computeOffsets(
                  getDocumentAdaptor(), 
                  error);
            if (iaOffsets != null) {
              error.setOffset(iaOffsets[0]);
              // The calculator returns start and end; length is their difference, for example 120
              // and 135 give length 15.
              error.setLength(iaOffsets[1] - iaOffsets[0]);
            }
          } catch (BadLocationException e) {
            if(logger.isDebugEnabled()){
              logger.debug(e, e);
            }
          }
        }
      }
      final List finalErrors = errors; 
      // The error view is updated asynchronously on the UI thread, so this method may be called
      // from a validation thread; the list is shared with that task and should not be changed
      // afterwards.
      Display.getDefault().asyncExec(new Runnable() {
        @Override
        public void run() {
          ((EditorErrorReporter) ro.dalvetec.exml.ErrorReporter.getInstance()).
            showErrors(messages.getMessage("Errors"), 
                finalErrors, false, !hasErrors, hasErrors);
        }
      });
    }
  }
  
  /**
   * Collect the list of references to be validated.
   * 
   * @param topEditedResource The top edited resource used
   * 		  as start point to collect all resolved references.
   * @return A list of collected error files.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
private List collectErrorFiles(EditorResource topEditedResource) {
    List filesToValidate = new ArrayList();

    List resolvedReferences = topEditedResource.getReferences();
    for (Iterator iter = resolvedReferences.iterator(); iter.hasNext();) {
      ResourceReference iReference = (ResourceReference) iter.next();
      // The editor location is read once per reference; a null location contributes no files.
      URL systemIdURL = getEditorLocation(); 
      if (systemIdURL != null) {
        String rootReference = iReference.getLocation();
        // create relative URL resolved.
        String resolveURL = RelativeURLUtil.makeRelative(
            rootReference, systemIdURL.toString());
        try {
          // References outside the workspace give no file and malformed URLs are skipped, so the
          // result holds only workspace files.
          IFile foundFile = WorkspaceFiles.getFile(new URL(systemIdURL, resolveURL));
          if (foundFile != null) {
            filesToValidate.add(foundFile);
          }
        } catch (MalformedURLException e) {
        }
      }
    }
    return filesToValidate;
  }

  /**
   * Set use validate as you type functionality.
   * 
   * @param value True if validate as you type.
   */
  public void setUseValidateAsYouType(boolean value) {
    // Requires init to have run; before that the collector is null.
    idCollector.setEnabled(value);
  }

  /**
   * Set the auto validate delay in validate as you type algorithm.
   * 
   * @param delay The delay value.
   */
  private void setValidateAutoDelay(int delay) {
    idCollector.setDelay(delay);
  }
  
  /**
   * @see IEditorPart#init(IEditorSite, IEditorInput)
   */
  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {

    super.init(site, input);

    // Registered right after the superclass init so other components can find this editor by its
    // location.
    editorRegistry.register(this);

    if (getEditedIFile() != null) {
        try {
            // Markers left from an earlier session get offsets from their lines before the editor
            // is shown.
            IMarker[] markers = getEditedIFile().findMarkers(MarkerTypes.errorMarkerType(),
                    true, IResource.DEPTH_ZERO);
            if (markers != null && markers.length > 0) {
                applyMarkerOffsets(markers);
            }
        } catch (CoreException e) {
        }
    }
    
    // The collector must exist before the document listener is added, since listener events
    // revalidate through it.
    idCollector = new IdCollector(
        this, ValidationManager.getInstance(), new ParserSettings());

    addInhibitableDocumentChangeListener(documentListener);
    
    boolean validateAsYouType = 
        Options.getInstance().getBooleanProperty("validate.as.you.type", true);
    idCollector.setEnabled(validateAsYouType);

    // Reset before the first validation so no state from before init carries over.
    idCollector.reset();
    
    if (validateAsYouType) {
      boolean validate = true;
      // Existing error markers make a new validation unnecessary.
    if (getEditedIFile() != null) {
      try {
          IMarker[] markers = getEditedIFile().findMarkers(MarkerTypes.errorMarkerType(),
                true, IResource.DEPTH_ZERO);
          if (markers != null && markers.length > 0) {
            applyMarkerOffsets(markers);
            validate = false;
          }
      } catch (CoreException e) {
        }
      }
      if (validate) {
        revalidateAsYouType();
      }
    }
  }

  /**
   * Apply marker offsets.
   * Markers without character offsets get the offsets of their line.
   */
  private void applyMarkerOffsets(IMarker[] markers) {
    for(int i = 0; i < markers.length; i++) {
    	IMarker marker = markers[i];
    	int start = marker.getAttribute(IMarker.CHAR_START, -1);
    	int end = marker.getAttribute(IMarker.CHAR_END, -1);
    	// Either missing bound means the whole line becomes the marker range; markers with no
    	// positive line are left as they are.
    	if (start == -1 || end == -1) {
    		int lineNo = marker.getAttribute(IMarker.LINE_NUMBER, -1);
    		if (lineNo > 0) {
	        try {
	          // Marker lines are 1-based while document lines are 0-based, so line 5 maps to
	          // document line 4.
	          IRegion lineInformation = getDocument().getLineInformation(lineNo - 1);
	          marker.setAttribute(IMarker.CHAR_START, lineInformation.getOffset());
	          marker.setAttribute(IMarker.CHAR_END, lineInformation.getOffset() + lineInformation.getLength());
	        } catch (org.eclipse.jface.text.BadLocationException e) {
          }	 catch(CoreException e ) {
          }
    		}
    	}
    }     
  }
  
  private void clearErrors() {
      // Clean up error annotations from workspace
      IFile currentEditedIFile = getEditedIFile();
      if (currentEditedIFile != null) {
          // The third flag set to true, unlike the calls in updateErrors, clears the markers of
          // the file.
          Set filesToMark = new HashSet();
          filesToMark.add(currentEditedIFile);
          ((EditorErrorReporter) ro.dalvetec.exml.ErrorReporter
              .getInstance())
              .markFiles(filesToMark, 2, true);
      } else {
          File currentEditedFile = getEditedFile();
          if (currentEditedFile != null) {
              Set filesToMark = new TreeSet();
              filesToMark.add(currentEditedFile);
              ((EditorErrorReporter) ro.dalvetec.exml.ErrorReporter
                      .getInstance()).markFiles(filesToMark,
                      2);
          }
      }
  }
  
  /**
   * Does nothing by default.
   */
  public void markValidationInProgress() {
  }
  
  @Override
  public void dispose() {
	  // Unregistered first so no lookup finds an editor being torn down.
	  editorRegistry.unregister(this);
	  
      // Clean up error annotations from workspace
      clearErrors();
      removeInhibitableDocumentChangeListener(documentListener);
    super.dispose();
  }

  /**
   * Saves the modified editor before an operation, either directly if the
   * preference says so or after asking the user.
   */
  public void checkForModifiedFile() {
      // Runs synchronously on the UI thread because it may show a dialog, and callers continue
      // only after the possible save.
      Display.getDefault().syncExec(new Runnable() {
          public void run() {
              if(isDirty()) {
                  // With the preference on, the document is saved without asking.
                  if (Options.getInstance().getBooleanProperty("save.all.before.transformation.or.validation", false) || 
                          WidgetFactory.askYesNo(getSite().getShell(), 
                                  messages.getMessage("Save"), 
                      messages.getMessage("This_operation_requires_saving") + ".\n " +
                      messages.getMessage("Do_you_want_to_save"))) {
                      doSave(new NullProgressMonitor());
                  }
              }
          }
      });
  }

  /**
   * Obtain the schema chooser dialog, if any.
   *
   * @return The schema chooser dialog.
   */
  public SchemaChooserDialog getExternalSchemaChooserDialog() {
    return null;
  }
  
  /**
   * Ask the user for permission to save the document before external validation.
   * 
   * @param implName The validator implementation.
   * @return <code>true</code> if the document is saved.
   */
  public boolean saveBeforeExternalValidation(String implName) {
    if (WidgetFactory.askYesNo(
        getSite().getShell(), 
        messages.getMessage("Save"), 
        "[" + implName + "] " + messages.getMessage("This_operation_requires_saving") + ".\n" +
        messages.getMessage("Save") + " " + 
        getSystemID() + "?")) {

      // The previous flag is restored in finally, so nested callers keep their own setting even if
      // the save fails.
      boolean oldValue = isSkipSaveCheck();
      try {
        setSkipSaveCheck(true);
        // The save is skipped from the error check, since the user has already agreed to save for
        // this validator.
        WidgetFactory.runSafely(new Runnable() {
          @Override
        public void run() {
            doSave(getProgressMonitor());
          }
        });
      } finally {
        setSkipSaveCheck(oldValue);
      }
    }

    // The result reflects whether the document is clean afterwards, so it is also true when the
    // user declined but nothing was modified.
    return !isDirty();
  }
  
  /**
   * @return Returns the modified.
   */
  public boolean isModified() {
    return isDirty();
  }
  
  /**
   * @return Return the id collector.
   */
  public IdCollector getIdCollector() {
    return idCollector;
  }
}
