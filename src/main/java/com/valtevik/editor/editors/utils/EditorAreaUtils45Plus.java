package com.valtevik.editor.editors.utils;

import com.valtevik.editor.editors.DebuggerOrientationProvider;
import com.valtevik.editor.editors.EditorAreaUtilsInterface;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainerElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.e4.compatibility.CompatibilityEditor;
import org.eclipse.ui.internal.e4.compatibility.ModeledPageLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for managing the editor workbooks (part stacks) of the editor area.
 */
public class EditorAreaUtils45Plus implements EditorAreaUtilsInterface {
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(EditorAreaUtils45Plus.class.getName());

  /**
   * Default stack id.
   */
  private static final String DEFAULT_STACK_ID = "org.eclipse.e4.primaryDataStack";

  /**
   * Provides information regarding debugger orientation.
   */
  private DebuggerOrientationProvider debuggerOrientationProvider;


  /**
   * Get the editor workbook id.
   * 
   */
  public String getDefaultWorkbookID() {
    return DEFAULT_STACK_ID;
  }

  /**
   * @param debuggerOrientationProvider the debuggerOrientationProvider to set
   */
  public void setDebuggerOrientationProvider(DebuggerOrientationProvider debuggerOrientationProvider) {
    this.debuggerOrientationProvider = debuggerOrientationProvider;
  }
  
  /**
   * Does nothing, empty editor workbooks are not removed.
   * 
   */
  public synchronized void cleanEmptyWorkbooks() {
  }

  /**
   * Get the active editor workbook id.
   * 
   */
  public String getActiveWorkbookID() {
    String toReturn = null;
    EModelService modelService = getModelService();
    if (modelService != null) {
      // Get all the editor workbooks
      List<MPartStack> partStacks = modelService.findElements(
          findSharedArea("org.eclipse.ui.editorss"), null, MPartStack.class, null);
      //Get the active one by testing the visibility and the rendering state
      for (MPartStack mPartStack : partStacks) {
        // The first stack that is visible or to be rendered counts as active. The result is null
        // when there is no model service or no stack matches.
        if (mPartStack.isVisible() || mPartStack.isToBeRendered()) {
          toReturn = mPartStack.getElementId();
          break;
        }
      }
    }
    return toReturn;
  }

  /**
   * Obtain the selected editor in a paritcular part stack.
   * 
   */
  public IEditorPart getSelectedEditor(String editorWorkbookID) {
    // Get the workbook
    MUIElement sharedArea = findSharedArea(editorWorkbookID);
    EModelService modelService = getModelService();
    if (sharedArea != null && modelService != null) {
      List<MPart> parts = modelService
          .findElements(sharedArea, "org.eclipse.e4.ui.compatibility.editor", MPart.class, null);
      for (MPart mpart : parts) {
        // Search for the active editor (that has the toBeRendered or visible attribute set
        Object object = mpart.getObject();
        if (object instanceof CompatibilityEditor) {
          CompatibilityEditor compatibilityEditor = (CompatibilityEditor) object;
          // Editors that are being disposed are skipped. The first remaining editor that is
          // visible or to be rendered is returned.
          if (!compatibilityEditor.isBeingDisposed() && (mpart.isToBeRendered() || mpart.isVisible())) {
            // Return the active editor
            return compatibilityEditor.getEditor();
          }
        }
      }
    }
    // No editor was found
    return null;
  }

   /**
   * Find the part stack containing an editor part.
   * 
   * @param element The editor part.
   * @return The part stack
   */
  private static MPartStack getStackForPart(MUIElement element) {
    MPartStack stack = null;
    // Walks up through the ancestors and returns the nearest part stack. The result is null if the
    // root is reached without finding one.
    while (element.getParent() != null) {
      MElementContainer<?> parent = element.getParent();
      if (parent instanceof MPartStack) {
        stack = (MPartStack) parent;
        break;
      }
      element = parent;
    }
    return stack;
  }

  /**
   * Relocate an editor in an editor workbook.
   */
  public void relocateEditor(IEditorPart editorPart, String editorWorkbookID, boolean activate) {
    MPart part = getEditorMPart(editorPart);

    if (part != null) {
      MPartStack stack = getStackForPart(part);
      // Get the destination workbook
      MPartStack targetStack = getEditorStack(editorWorkbookID, true);

      // The editor is moved only when both stacks are known and are different. Moving an editor to
      // the stack that already holds it does nothing.
      if (targetStack != null && stack != null && targetStack != stack) {
        // Switch the editor workbook
        stack.getChildren().remove(part);
        targetStack.getChildren().add(part);
        // Both the target stack and the part are flagged for rendering, in case the target was
        // newly created or had been hidden.
        targetStack.setToBeRendered(true);
        part.setToBeRendered(true);
        
        // Activation, bringing the part to top and focusing happen only on request. Bulk moves to
        // the default stack pass false.
        if (activate) {
          targetStack.setOnTop(true);
          EPartService partService = getPartService();
          if (partService != null) {
            partService.activate(part);
            partService.bringToTop(part);
          }
          // Activate editor
          editorPart.setFocus();
        }
      }
    }
  }

  /**
   * Restore editor's stack.
   * 
   */
  public void restoreEditorStackAfterDebug() {
    EModelService modelService = getModelService();
    if (modelService != null) {
      // Get the workbooks
      List<MPartStack> defaultPartStacks = modelService.findElements(
          findSharedArea("org.eclipse.ui.editorss"), DEFAULT_STACK_ID, MPartStack.class, null);
      // This list is read before the default stack is inserted below, so a newly created default
      // stack is not in it. The call to relocateToDefault then moves editors out of every listed
      // stack whose id is not the default id.
      List<MPartStack> partStacks = modelService.findElements(
          findSharedArea("org.eclipse.ui.editorss"), null, MPartStack.class, null);
      // Check if the default one is available
      if (defaultPartStacks.isEmpty() && !partStacks.isEmpty()) {
        // Insert it
        MPartStack stack = createStack(DEFAULT_STACK_ID, true);
        // Places the recreated default stack to the left of the first editor stack. It uses a 0.5
        // ratio, which gives weights of 5000 and 5000.
        insert(stack, partStacks.get(0), SWT.LEFT, 0.5f);
      }
      relocateToDefault(partStacks, modelService);
    }
  }

  /**
   * Relocate all the editors to the default workbook.
   * 
   * @param partStacks Editors workbooks.
   * @param modelService Model service.
   */
  private void relocateToDefault(List<MPartStack> partStacks, EModelService modelService) {
    for (Iterator<MPartStack> iterator = partStacks.iterator(); iterator.hasNext();) {
      MPartStack mPartStack = iterator.next();
      // Move the editors from all the stacks that are not the default one
      if (!DEFAULT_STACK_ID.equals(mPartStack.getElementId())) {
        List<MPart> parts = modelService.findElements(mPartStack,
            "org.eclipse.e4.ui.compatibility.editor", MPart.class, null);
        relocateEditorsToDefault(parts);
      }
    }
  }

  /**
   * Relocate editors to the default stack.
   * 
   * @param parts Editors to be relocated.
   */
  private void relocateEditorsToDefault(List<MPart> parts) {
      for (MPart mPart : parts) {
        Object object = mPart.getObject();
        if (object instanceof CompatibilityEditor) {
          CompatibilityEditor compatibilityEditor = (CompatibilityEditor) object;
          // Relocate only the not disposed parts 
          if (!compatibilityEditor.isBeingDisposed()) {
            // Relocate editor
            relocateEditor(compatibilityEditor.getEditor(), DEFAULT_STACK_ID, false);
          } 
        }
      }
  }

  /**
   * Find the root of a shared area given it's id.
   * 
   * @param id Area id.
   * @return The root of the shared area.
   */
  public static MUIElement findSharedArea(String id) {
    // Use the active perspective
    MUIElement sharedArea = null;
    MPerspectiveStack stack = getPerspectiveStack();
    if (stack != null) {
      // The search is limited to the perspective currently selected in the perspective stack. The
      // result is null if there is no stack, no selection, or no element with that id.
      sharedArea = stack.getSelectedElement();
    }
    // Find the shared area with a particular id
    if (sharedArea != null) {
      EModelService modelService = getModelService();
      if (modelService != null) {
        sharedArea = modelService.find(id, sharedArea);
      }
    }
    return sharedArea;    
  }

  /**
   * Given an editor workbook identifier return the associated MPartStack.
   * 
   * The method will create it if it doesn't exist.
   * 
   * @param stackId Id of the editor workbook.
   * @param createIfDoesntExist <code>true</code> if create the workbook, if doesn't exits.
   * @return The editor workbook associated with the given id.
   */
  public MPartStack getEditorStack(String stackId, boolean createIfDoesntExist) {
    MUIElement element = findSharedArea(stackId);
    // A new stack is created only when the lookup does not already give a part stack and creation
    // was requested. The new stack is placed relative to the default stack.
    if (!(element instanceof MPartStack) && createIfDoesntExist) {
      // Create it
      return insertStack(stackId, DEFAULT_STACK_ID);
    }
    return (MPartStack) element;
  }
  
  /**
   * Insert a stack after another stack.
   * 
   * @param stackId Id of the stack to be inserted.
   * @param referenceStackId Id of the stack that will be before.
   * 
   * @return The inserted stack;
   */
  private MPartStack insertStack(String stackId, String referenceStackId) {
    MPartStack toReturn = null;
    EModelService modelService = getModelService();
    if (modelService != null) {
      // Get the default workbook
      Object obj = modelService.find(referenceStackId, getPerspectiveStack());
      
      // If the reference stack is not in the perspective, the stack is created inside the editor
      // area through a page layout. It is then looked up again by id, so the result is null if
      // that creation did not produce a part stack.
      if (obj == null) {
        WorkbenchPage page = (WorkbenchPage)Workbench.getInstance().getActiveWorkbenchWindow().getActivePage();
        
        ModeledPageLayout mpl = new ModeledPageLayout(
            page.getWindowModel(), 
            modelService, 
            getPartService(), 
            page.getCurrentPerspective(), 
            page.getPerspective(), 
            page, 
            true);
        
        // Create the stack in the editor area
        mpl.stackView(stackId, "org.eclipse.ui.editorss", true);
        // Just search it
        toReturn = (MPartStack) modelService.find(stackId, getPerspectiveStack());
      } else {
        // Create a stack
        toReturn = createStack(stackId, true);
        // Insert the stack
        MElementContainer<?> parent = ((MUIElement) obj).getParent();
        
        // When the reference sits inside a part stack, the split is made around that enclosing
        // stack rather than around the reference itself.
        if (parent instanceof MPartStack) {
          obj = parent;
        }
        // With a vertical split, the new stack goes to the right in a horizontal sash. Otherwise
        // it goes below the reference.
        insert(toReturn, (MUIElement) obj, debuggerOrientationProvider.isVerticalSplit() ? SWT.RIGHT : SWT.BOTTOM, 0.5f);
      }
    }
    
    return toReturn;
  }
  
  /**
   * Create a new stack with the given id.
   * 
   * @param stackId Id of the stack.
   * @param toBeRendered <code>true</code> if the stack is to be rendered.
   * 
   * @return The newly created stack.
   */
  private static MPartStack createStack(String stackId, boolean toBeRendered) {
    MPartStack newStack = null;
    EModelService modelService = getModelService();
    if (modelService != null) {
      newStack = modelService.createModelElement(MPartStack.class);
      // The new stack is tagged and given the requested id before it is inserted into the model.
      newStack.getTags().add("newtablook");
      newStack.setElementId(stackId);
      newStack.setToBeRendered(toBeRendered);
    }
    return newStack;
  }
  
  /**
   * Insert a stack.
   * 
   * @param toInsert Stack to be inserted.
   * @param relTo Reference stack.
   * @param swtSide Where to insert
   * @param ratio Ratio of the reference stack.
   */
  private static void insert(MUIElement toInsert, MUIElement relTo, int swtSide, int ratio) {
    if (toInsert == null || relTo == null) {
      return;
    }
    
    EModelService modelService = getModelService();
    if (modelService == null) {
      return;
    }

    // Normally, these relationships are never nulls, but if they are, it's a no-op
    MElementContainer<MUIElement> relParent = relTo.getParent();
    if (relParent == null) {
      return;
    }
    List<MUIElement> children = relParent.getChildren();
    int index = children.indexOf(relTo);

    // Generate a new PartSashContainer
    MPartSashContainer psc = modelService
        .createModelElement(MPartSashContainer.class);
    // Copy over the important bits
    psc.setContainerData(relTo.getContainerData());
    // The new sash container takes the slot right after the reference element, and the reference
    // is then added to the new container. It keeps the reference's old container data, so the new
    // sash fills the space the reference used to fill.
    relParent.getChildren().add(index + 1, psc);

    // Adjust the ratio depending on the 'side'
    switch (swtSide) {
    case SWT.TOP:
      psc.getChildren().add((MPartSashContainerElement) toInsert);
      psc.getChildren().add((MPartSashContainerElement) relTo);
      toInsert.setContainerData(Integer.toString(ratio));
      relTo.setContainerData(Integer.toString(10000 - ratio));
      psc.setHorizontal(false);
      break;
    default:
      psc.getChildren().add((MPartSashContainerElement) relTo);
      psc.getChildren().add((MPartSashContainerElement) toInsert);
      relTo.setContainerData(Integer.toString(ratio));
      toInsert.setContainerData(Integer.toString(10000 - ratio));
      psc.setHorizontal(false);
      break;
    case SWT.RIGHT:
      psc.getChildren().add((MPartSashContainerElement) relTo);
      psc.getChildren().add((MPartSashContainerElement) toInsert);
      relTo.setContainerData(Integer.toString(ratio));
      toInsert.setContainerData(Integer.toString(10000 - ratio));
      psc.setHorizontal(true);
      break;
    case SWT.LEFT:
      psc.getChildren().add((MPartSashContainerElement) toInsert);
      psc.getChildren().add((MPartSashContainerElement) relTo);
      toInsert.setContainerData(Integer.toString(ratio));
      relTo.setContainerData(Integer.toString(10000 - ratio));
      psc.setHorizontal(true);
      break;
    }

    // Make sure that we're onscreen
    if (!relTo.isToBeRendered() && !toInsert.isToBeRendered()) {
      psc.setToBeRendered(false);
    } else {
      resetToBeRenderedFlag(psc, true);
    }
  }
  
  /**
   * Insert a stack.
   * 
   * @param toInsert Stack to be inserted.
   * @param relTo Reference stack.
   * @param swtSide Where to insert
   * @param ratio Ratio of the reference stack.
   */
  private static void insert(MUIElement toInsert, MUIElement relTo, int swtSide,
      float ratio) {
    // Converts the fraction to the integer weight scale that the int overload writes as container
    // data. For example, 0.5f becomes 5000, and 0.25f becomes 2500. Any fractional remainder is
    // truncated.
    int pct = (int) (ratio * 10000);
    insert(toInsert, relTo, swtSide, pct);
  }
  
  
  /**
   * Set the to be rendered flag on the given element and on its ancestors below the perspective.
   * 
   * @param element Element to set as to be rendered.
   * @param force The to be rendered flag value.
   */
  private static void resetToBeRenderedFlag(MUIElement element, boolean force) {
    MUIElement curElement = element;
    MElementContainer<MUIElement> parent = curElement.getParent();
    // The walk stops below the perspective, so the perspective's own rendering flag is never
    // changed. The element's own flag is set last, after all its ancestors have been set.
    while (true) {
      // Stop at the perspective
      if (parent == null || (Object) parent instanceof MPerspective)
        break;

      // Force the parent to be rendered
      parent.setToBeRendered(force);
      // Ascend to the parent
      curElement = parent;
      parent = curElement.getParent();
    }

    // Set the element's rendering
    element.setToBeRendered(force);
  }
  
  public static EModelService getModelService() {
    try {
      // Reads the service from the workbench context. Any exception is logged and gives null, so
      // callers must handle a null service.
      IEclipseContext context = Workbench.getInstance().getContext();
      return context.get(EModelService.class);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
    return null;
  }
  
  public static EPartService getPartService() {
    try {
      IEclipseContext context = Workbench.getInstance().getContext();
      return context.get(EPartService.class);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
    return null;
  }
  
  /**
   * Obtain the perspective stack.
   * 
   * @return The perspective stack.
   */
  public static MPerspectiveStack getPerspectiveStack() {
    
    try {
      // Obtain active page
      WorkbenchPage activePage = (WorkbenchPage)Workbench.getInstance().getActiveWorkbenchWindow().getActivePage();
      // Get perspective stack
      Method getPerspectiveStackMethod = activePage.getClass().getDeclaredMethod("getPerspectiveStack");
      getPerspectiveStackMethod.setAccessible(true);
      
      return (MPerspectiveStack) getPerspectiveStackMethod.invoke(activePage);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
    
    return null;
  }
  
  /**
   * Get the MPart that represents the editor.
   * 
   * @param editorPart Editor part.
   * 
   * @return The MPart that represent the editor.
   */
  public static MPart getEditorMPart(IEditorPart editorPart) {
    try {
      // Obtain active page
      WorkbenchPage activePage = (WorkbenchPage)Workbench.getInstance().getActiveWorkbenchWindow().getActivePage();
      // A missing active page gives null instead of a lookup.
      if (activePage == null ) {
        return null;
      }
      return activePage.findPart(editorPart);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
    return null;
  }
  
}
