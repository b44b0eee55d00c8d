/*
 * Adds document transformation and debugger breakpoint support on top of ValidatingEditor. A
 * TransformationAssistant is built lazily on first use, and the listener it receives keeps the
 * transformationRunning flag, the status line and the optional toolbar contributor in step with
 * each transformation. Breakpoint actions are registered in createActions and offered in the ruler
 * menu. A document listener registered in doSetInput and removed in dispose rewrites breakpoint
 * marker line numbers from their annotation positions after each edit. Stream sources for a
 * transformation come from a registered EditorAccess reader when one exists for the URL, otherwise
 * from the URL connection.
 */
package com.valtevik.editor.editors;

import com.valtevik.debugger.breakpoints.BreakpointManager;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.core.EditorRegistry;
import com.valtevik.editor.core.MarkerTypes;
import com.valtevik.editor.document.DocumentChangeListener;
import com.valtevik.editor.editors.xml.transform.TransformationRequest;
import com.valtevik.editor.editors.xml.transform.TransformationSettings;
import com.valtevik.editor.ui.ExecutorProvider;
import com.valtevik.editor.ui.WorkspaceFileDialog;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;

import ro.dalvetec.exml.editor.DetectedDocumentType;
import ro.dalvetec.exml.editor.doctype.DocumentType;
import ro.dalvetec.exml.editor.support.EditorAccess;
import ro.dalvetec.exml.editor.xmleditor.TransformationAssistant;
import ro.dalvetec.exml.editor.xmleditor.TransformationListener;
import ro.dalvetec.exml.editor.xmleditor.TransformationSupport;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationScenario;
import ro.dalvetec.util.URLUtil;

/**
 * Provides customization of an XML editor for transformation actions.
 */
public abstract class TransformableEditor
    extends ValidatingEditor 
        implements TransformationSupport {
  
  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(
      TransformableEditor.class);
  
  /** 
   * Breakpoint group ID.
   */
  protected static final String BREAKPOINT_GROUP_ID = "Breakpoint_Group_ID";
  
  /**
   * Transformation assistant.
   */
  private TransformationAssistant transformationAssistant;
  
  /**
   * The bars contributor.
   */
  private TransformationActionContributor actionBarContributor;
  
  /**
   * Flag for telling if a transformation is running.
   */
  private boolean transformationRunning = false;
  
  /**
   * Apply transformation using these fixed settings if provided.
   */
  private TransformationSettings settings = null;
  
  /**
   * Default constructor for the actions that don't require extra configuration.
   */
  public TransformableEditor() {
  }
  
  /**
   * Constructor for the actions that apply some fixed transformation.
   */
  public TransformableEditor(TransformationSettings settings) {
    // Stored unchanged and passed into every TransformationRequest built by performTransformation
    // and configureTransformation; the no-argument constructor leaves it null.
    this.settings = settings;
  }
  
  /**
   * Obtain a transformation assistant.
   * 
   * @return The transformation assistant.
   */
  public TransformationAssistant getTransformationAssistant() {
    // Built on first call only. If construction or listener registration throws, the error is
    // logged and the field stays null, so null is returned and a later call tries again.
    if (transformationAssistant == null) {
      try{
          // This editor is passed as the TransformationSupport, so the assistant calls back into
          // createXMLSource, createInstructionSource and getDocumentType below.
          transformationAssistant = new TransformationAssistant(
              TransformableEditor.this, 
              getFileSaver(),
              ExecutorProvider.getExecutor(), 
                  2000);
          // The listener is the only code that sets transformationRunning and pushes toolbar
          // updates, so every state change reported by the assistant flows through these
          // callbacks.
          transformationAssistant.addTransformationListener(new TransformationListener() {
            /**
             * @see TransformationListener#transformationStarted()
             */
            @Override
            public void transformationStarted() {
                if (logger.isDebugEnabled()) {
                    logger.debug("transformationStarted()");
                }
                // The flag is set before updateTransformState so the contributor sees the running
                // state; the tooltip is null while running, while the end callbacks pass the
                // scenario tooltip.
                transformationRunning = true;
                if (actionBarContributor != null) {
                  actionBarContributor.updateTransformState(transformationRunning, null);
                }
                setStatus(
                    messages.getMessage("Transformation") + " " + 
                        messages.getMessage("In_progress"), false, IMarker.SEVERITY_INFO);
            }
            /**
             * @see TransformationListener#transformationEnded(float)
             */
            @Override
            public void transformationEnded(float elapsedTime) {
                if (logger.isDebugEnabled()) {
                    logger.debug("transformationEnded()");
                }
                // The elapsed time is appended in seconds, so an elapsedTime of 1.5 shows as
                // "(<Successfull text>  1.5s )" after the Transformation label.
                setStatus(
                    messages.getMessage("Transformation") + " " + 
                    "( " + messages.getMessage("Successfull") + "  " + elapsedTime + "s )", true, IMarker.SEVERITY_INFO);
                
                // Cleared after the status update, then the toolbar is refreshed with the tooltip
                // that includes the current scenario name.
                transformationRunning = false;
                if (actionBarContributor != null) {
              actionBarContributor.updateTransformState(transformationRunning, getTransformationTooltip());
                }
            }
            /**
             * @see TransformationListener#transformationStopped()
             */
            @Override
            public void transformationStopped() {
                if (logger.isDebugEnabled()) {
                    logger.debug("transformationStopped()");
                }
                
                // Reached when the transformation is stopped rather than completed; it reports the
                // Finished message with info severity instead of the elapsed time.
                setStatus(
                    messages.getMessage("Transformation") + " " + 
                        messages.getMessage("Finished"), true, IMarker.SEVERITY_INFO);

                transformationRunning = false;
                if (actionBarContributor != null) {
              actionBarContributor.updateTransformState(transformationRunning, getTransformationTooltip());
                }
            }
            /**
             * @see TransformationListener#transformationFailed()
             */
            @Override
            public void transformationFailed() {
                if (logger.isDebugEnabled()) {
                    logger.debug("transformationFailed()");
                }
                // Failure is reported with error severity; unlike the success path, no time is
                // shown.
                setStatus(
                    messages.getMessage("Transformation") + " " + 
                    messages.getMessage("Failed"), true, IMarker.SEVERITY_ERROR);

                transformationRunning = false;
                if (actionBarContributor != null) {
              actionBarContributor.updateTransformState(transformationRunning, getTransformationTooltip());
                }
            }
            /**
             * @see TransformationListener#transformationStateChanged()
             */
            @Override
            public void transformationStateChanged() {
                // Refreshes the toolbar without changing the flag, so the tooltip picks up
                // whatever scenario the assistant now holds.
                if (actionBarContributor != null) {
              actionBarContributor.updateTransformState(transformationRunning, getTransformationTooltip());
                }
            }
            
            /** 
             * @see TransformationListener#markTransformationRunning()
             * 
             */
            @Override
            public void markTransformationRunning() {
              // Changes only the flag; neither the status line nor the toolbar contributor is
              // notified.
              transformationRunning = true;
            }

            /** 
             * @see TransformationListener#markTransformationIdle()
             * 
             */
            @Override
            public void markTransformationIdle() {
              // The idle counterpart of markTransformationRunning, likewise updating only the
              // flag.
              transformationRunning = false;
            }
        });
      } catch (Throwable t){
          // Throwable is caught so a failure while building the assistant cannot escape to
          // callers; the field stays null and the next call retries.
          logger.error(t, t);
      }
    }
    return transformationAssistant;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationSupport#performTransformation()
   */
  @Override
  public void performTransformation() {
      try {
    // While the flag is set, ValidatingEditor.editorAbout2Save skips the errors-before-save
    // confirmation for any save made during the request; finally resets it to false even if
    // transform throws.
    setSkipSaveCheck(true);  
    getTransformationAssistant().transform(
        new TransformationRequest(getSite().getShell(), settings));
      } finally {
      setSkipSaveCheck(false);
      }
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationSupport#requestFocusInEditor()
   */
  @Override
  public void requestFocusInEditor() {
  }
  
  /**
   * Stop transformation action.
   * 
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationSupport#stopTransformation()
   */
  @Override
  public void stopTransformation() {
    // Delegates directly; this triggers lazy creation of the assistant if no transformation was
    // ever started.
    getTransformationAssistant().stop();
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationSupport#configureTransformation()
   */
  @Override
  public void configureTransformation() {
      try {
    setSkipSaveCheck(true);  
    // Same save-check bracketing as performTransformation, but the assistant is asked to configure
    // rather than run.
    getTransformationAssistant().configure(new TransformationRequest(
        getSite().getShell(), settings));
      } finally {
      setSkipSaveCheck(false);
      }
  }

  
  /**
   * Choose a destination file for the transformation.
   * 
   * @return The selected file (null if canceled)
   */
  public File promptForOutputFile() {
    // Opens a workspace file dialog on the editor's shell; the result depends only on whether the
    // user confirms.
    WorkspaceFileDialog dialog = new WorkspaceFileDialog(
        getSite().getShell(), 
        null,
        1, 
        8192,
        true);
    
    
    if (dialog.open() == Window.OK) {
      // Only the first selected resource is used, converted from its workspace location to a local
      // file.
      return dialog.getSelectedResources()[0].getLocation().toFile();
    }
    
    // Returned whenever the dialog closes with anything other than OK.
    return null;
  }

  /**
   * Set the contributed bars for when a transformation is started and then stopped
   * to properly update the transformation controls from toolbar.
   * 
   * @param actionsContributor The contributed bars.
   */
  public void setActionBarContributor(TransformationActionContributor actionsContributor) {
    // The contributor is updated immediately so one attached during a running transformation shows
    // the current state, not the default idle state.
    this.actionBarContributor = actionsContributor;
    if (this.actionBarContributor != null) {
    // Update state in initialization 
        this.actionBarContributor.updateTransformState(transformationRunning,getTransformationTooltip());
    }
  }
  
  /**
   * @return The tooltip for the apply transformation action. 
   */
  private String getTransformationTooltip() {
    // With a scenario named "Main" the tooltip becomes the base text followed by " [Main]";
    // without a scenario it is the base text alone.
    String tooltipBase = messages.getMessage("Apply_style_sheet_tooltip"); 
    TransformationScenario scenario = getTransformationAssistant().getScenario();
    if (scenario != null) {
      tooltipBase += " [" + scenario.getName() + "]";
    }
    return tooltipBase;
  }
  
  /**
   * Check if the editor support breakpoints.
   * 
   * @return <code>true</code> if the editor support breakpoints.
   */
  public boolean availableBreakpointSupport() {
      // Breakpoint support requires a workspace file input, because the breakpoint actions operate
      // on getEditedIFile.
      return getEditorInput() instanceof IFileEditorInput;
  }
  
  /**
   * Add breakpoint menu.
   * 
   * @param manager The current menu manager.
   */
  protected void addBreakpointMenu(IMenuManager manager) {
    // Read-only editors get no breakpoint group at all.
    if (isEditable()) {
      addGroup(manager, "additions", BREAKPOINT_GROUP_ID);
      
        try {
          // The menu offers add when the current line has no breakpoint, and toggle and remove
          // when it has one.
          int line = getCurrentLine();
          if(BreakpointManager.getInstance().getBreakpoint(getSystemID(),
                line) == null) {
            // Breakpoint is not set on this line. You can add it.
            IAction action = getAction("com.valtevik.editor.addBreakpoint");
            action.setEnabled(getDocument().getNumberOfLines() >= line);
            addAction(manager, BREAKPOINT_GROUP_ID, "com.valtevik.editor.addBreakpoint");
          } else {
            // Breakpoint set on this line. You can toggle and remove it.
            addAction(manager, BREAKPOINT_GROUP_ID, "com.valtevik.editor.toggleBreakpoint");
            addAction(manager, BREAKPOINT_GROUP_ID, "com.valtevik.editor.removeBreakpoint");
        }
        } catch (Throwable e) {
          // Any failure while building the menu leaves it partly filled and is logged only at
          // debug level.
          if(logger.isDebugEnabled()){
            logger.debug(e, e);
          }
        }
    }
  }
  
  /**
   * 
   * @return <code>true</code> if breakpoint support is enabled.
   */
  protected boolean isBreakpointSupportEnabled() {
      // Breakpoints are disabled for exactly one plugin ID and enabled for every other.
      return !"com.valtevik.nexaweb.editor".equals(EditorPlugin.getPluginID());
  }
  
  @Override
  protected void rulerContextMenuAboutToShow(IMenuManager menu) {
    super.rulerContextMenuAboutToShow(menu);
    // Both checks must pass before the breakpoint group is added after the inherited ruler menu
    // entries.
    if (availableBreakpointSupport() && isBreakpointSupportEnabled()) {
      addBreakpointMenu(menu);
    }
  }
  
  /**
   * Creates the breakpoint actions, including the ruler double click action.
   */
  @Override
  protected void createActions() {
    // The inherited actions are created first; the breakpoint actions are only added for workspace
    // file inputs when support is enabled.
    super.createActions();

    if(isBreakpointSupportEnabled() && availableBreakpointSupport()) {
      IActionBars ba = getActionBars();
      // add breakpoint action
      IAction action = new Action(
              messages.getMessage("Add_breakpoint")) {
        @Override
        public void run() {
          try {
            BreakpointManager.getInstance().addBreakpoint(
                    getEditedIFile(),
                    getCurrentLine());
          } catch (Throwable t) {
            logger.warn(t, t);
          } finally{
            // Each breakpoint action clears the inherited breakpointActionRunning flag in finally,
            // so it is reset even when the breakpoint call throws.
            breakpointActionRunning = false;
          }
        }
      };
      action.setActionDefinitionId("com.valtevik.editor.addBreakpoint");
      // Registered in three places: allActions, the editor's action table under its ID so
      // addBreakpointMenu can look it up with getAction, and the global action handlers.
      allActions.add(action);
      setAction("com.valtevik.editor.addBreakpoint", action);
      ba.setGlobalActionHandler("com.valtevik.editor.addBreakpoint", action);
      // toggle breakpoint action
      action = new Action(
              messages.getMessage("Breakpoint_toggle_state")) {
        @Override
        public void run() {
          try {
            BreakpointManager.getInstance().toggleBreakpoint(
                    getEditedIFile(),
                    getCurrentLine());
          } catch (Throwable t) {
            logger.warn(t, t);
          } finally{
            breakpointActionRunning = false;
          }
        }
      };
      action.setActionDefinitionId("com.valtevik.editor.toggleBreakpoint");
      allActions.add(action);
      setAction("com.valtevik.editor.toggleBreakpoint", action);
      ba.setGlobalActionHandler("com.valtevik.editor.toggleBreakpoint", action);
      // remove breakpoint action
      action = new Action(
              messages.getMessage("Remove_breakpoint")) {
        @Override
        public void run() {
          try {
            BreakpointManager.getInstance().removeBreakpoint(
                    getEditedIFile(),
                    getCurrentLine());
          } catch (Throwable t) {
            logger.warn(t, t);
          } finally{
            breakpointActionRunning = false;
          }
        }
      };
      action.setActionDefinitionId("com.valtevik.editor.removeBreakpoint");
      allActions.add(action);
      setAction("com.valtevik.editor.removeBreakpoint", action);
      ba.setGlobalActionHandler("com.valtevik.editor.removeBreakpoint", action);
      // ruler double click action
      action = new Action("") {
        @Override
        public void run() {
          try {
            // The flag stays true for the whole add or remove and is cleared in finally.
            breakpointActionRunning = true;

            int line = getCurrentLine();
            if (BreakpointManager.getInstance().getBreakpoint(getSystemID(),
                    line) == null) {
              BreakpointManager.getInstance().addBreakpoint(
                  getEditedIFile(),
                  line);
            } else {
              BreakpointManager.getInstance().removeBreakpoint(
                  getEditedIFile(), line);
            }
          } catch (Throwable t) {
            logger.warn(t, t);
          } finally{
            breakpointActionRunning = false;
          }
        }
      };
      // This action is stored only under the RulerDoubleClick key; it is neither added to
      // allActions nor registered as a global handler.
      setAction("RulerDoubleClick", action);
    }
  }
  
  /** 
   * @see AbstractTextEditor#doSetInput(IEditorInput)
   */
  @Override
  protected void doSetInput(final IEditorInput input) throws CoreException {
      // The previous input is read before super.doSetInput replaces it, since afterwards
      // getEditorInput returns the new input.
      IEditorInput actualInput = getEditorInput();
      boolean isFileInput = actualInput != null && 
              actualInput instanceof IFileEditorInput;
      TransformationScenario activeScenario = null;
      if (isFileInput) {
          // Save the active scenario.
          activeScenario = ScenarioManager.getInstance().getActiveScenario(this);
      }
      
      super.doSetInput(input);
      if (isFileInput && activeScenario != null) {
          // After the switch the saved scenario is registered for the new location URL, so the
          // same scenario stays active after the input changes.
          URL systemIdURL = getEditorLocation();
          ScenarioManager.getInstance()
          .setActiveScenario(systemIdURL, activeScenario);
      }
      
      // Registration depends on the new input being a workspace file; dispose applies the same
      // check before removing the listener.
      if (availableBreakpointSupport()) {
        // add document listener to update breakpoints markers line numbers
        addInhibitableDocumentChangeListener(breakpointListener);
      }
  }
  
  @Override
  public void dispose() {
    // The listener is removed before super.dispose so no breakpoint update runs against a disposed
    // editor.
    if (availableBreakpointSupport()) {
      // remove the document listener that updates breakpoints markers line numbers
      removeInhibitableDocumentChangeListener(breakpointListener);
    }
    
    super.dispose();
  }
  
  /**
   * Update the breakpoints list.
   * 
   * @param breakpoints The breakpoints to update.
   */
  protected void updateMarkerLines(IMarker[] breakpoints) {
      // Only an AbstractMarkerAnnotationModel tracks marker positions through edits; any other
      // model leaves the markers untouched.
      IAnnotationModel annotModel = getDocumentProvider().getAnnotationModel(getEditorInput());
      if (annotModel instanceof AbstractMarkerAnnotationModel) {
          // Have the break point line number updated.
          AbstractMarkerAnnotationModel amm = (AbstractMarkerAnnotationModel) annotModel;
          for (int i = 0; i < breakpoints.length; i++) {
              IMarker breakpoint = breakpoints[i];
              Position pos = amm.getMarkerPosition(breakpoint);
              if (pos != null && !pos.isDeleted()) {
                  try {
                      breakpoint.setAttribute(IMarker.LINE_NUMBER, 
                              getDocument().getLineOfOffset(pos.getOffset()) + 1);
                  } catch (BadLocationException e) {
                      // ignore
                  } catch (CoreException e) {
                      // ignore
                  }
              }
          }
       }
  }
  
  /**
   * Update document listener.
   */
  private DocumentChangeListener 
    breakpointListener = new DocumentChangeListener() {
      @Override
    public void documentChanged(DocumentEvent event) {
        // Runs after each document change and only for workspace files; a CoreException from the
        // marker lookup is ignored and leaves the markers as they were.
        if (getEditedIFile() != null) {
            // Only markers of exactly the breakpoint type are found, since subtypes are excluded,
            // and only on the file itself, because of DEPTH_ZERO.
            try {
                // Update breakpoints for when a breakpoint has to change line.
                IMarker[] breakpoints = getEditedIFile().findMarkers(
                        MarkerTypes.breakpointMarkerType(), false,
                        IResource.DEPTH_ZERO);
                if (breakpoints != null) {
                    updateMarkerLines(breakpoints);
                }
            } catch (CoreException ex) {
            }
        }          
      }
  };

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationSupport#createXMLSource(java.net.URL)
   */
  @Override
  public StreamSource createXMLSource(URL url) 
      throws IOException {

    // XML sources and instruction sources are built the same way, through createStreamSource.
    return createStreamSource(url);
  }


  /**
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationSupport#createInstructionSource(java.net.URL)
   */
  @Override
  public StreamSource createInstructionSource(URL url) 
    throws IOException {

    return createStreamSource(url);
  }

  /**
   * @param url The URL to create a stream source.
   * @return The stream source for the URL.
   * @throws IOException
   */
  private StreamSource createStreamSource(URL url) 
    throws IOException {

    // A registered EditorAccess for the URL takes precedence, so its own reader is used instead of
    // reading the URL directly.
    EditorAccess reader = 
        EditorRegistry.getInstance().getReader(url);
    if(reader != null){
      // In both branches the system ID is the corrected URL, against which relative references in
      // the source are resolved.
      return new StreamSource(
          reader.createReader(),
          URLUtil.correct(url).toString());
    } else {
     return new StreamSource(
         url.openConnection().getInputStream(),
         URLUtil.correct(url).toString());
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationSupport#getDocumentType()
   */
  public DocumentType getDocumentType() {
      // Null is returned when there is no document type provider or it has detected no document
      // type.
      if (getDocumentTypeProvider() != null) {
          DetectedDocumentType dType = getDocumentTypeProvider().getDetectedDocumentType();
          if (dType != null) {
              return dType.getDocumentType();
          }
      }
      return null;
  }
  
}
