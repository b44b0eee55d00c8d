package com.valtevik.editor.editors.utils;

import com.valtevik.editor.editors.DebuggerOrientationProvider;
import com.valtevik.editor.editors.EditorAreaUtilsInterface;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.e4.compatibility.CompatibilityEditor;
import org.eclipse.ui.internal.e4.compatibility.ModeledPageLayout;

/**
 * Editor area utilities for the Eclipse 4.x workbench model.
 *
 */
public class EditorAreaUtils4x implements EditorAreaUtilsInterface {
  /**
   * Identifier for the primary data stack.
   */
  private static final String DEFAULT_STACK_ID = "org.eclipse.e4.primaryDataStack";
  
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LogManager.getLogger(EditorAreaUtils4x.class.getName());
  
  /**
   * Provider for debugger orientation.
   */
  private DebuggerOrientationProvider debuggerOrientationProvider;
  
  @Override
  public String getDefaultWorkbookID() {
    return DEFAULT_STACK_ID;
  }
  
  @Override
  public void setDebuggerOrientationProvider(DebuggerOrientationProvider debuggerOrientationProvider) {
    this.debuggerOrientationProvider = debuggerOrientationProvider;
  }
  
  @Override
  public synchronized void cleanEmptyWorkbooks()  {
    // Not needed.
  }
  
  @Override
  public String getActiveWorkbookID() {
    EModelService modelService = getModelService();
    String activeWorkbookID = null;
    if (modelService != null) {
      List<MPartStack> partStacks = modelService
          .findElements(findSharedArea(IPageLayout.ID_EDITOR_AREA), null, MPartStack.class, null);
      Iterator<MPartStack> iter = partStacks.iterator();
      while (iter.hasNext()) {
        MPartStack mpartStack = iter.next();
        // The first stack that is visible or marked for rendering wins; null is returned when no
        // stack qualifies or the model service is unavailable.
        if (mpartStack.isVisible() || mpartStack.isToBeRendered()) {
          activeWorkbookID = mpartStack.getElementId();
          break;
        }
      }
    }
    return activeWorkbookID;
  }
  
  @Override
  public IEditorPart getSelectedEditor(String workbookID) {
    MUIElement sharedArea = findSharedArea(workbookID);
    if (sharedArea != null) {
      EModelService modelService = getModelService();
      if (modelService != null) {
        List<MPart> parts = modelService.findElements(sharedArea, "org.eclipse.e4.ui.compatibility.editor", MPart.class,
            null);
        for (MPart part : parts) {
          Object object = part.getObject();
          if (object instanceof CompatibilityEditor) {
            CompatibilityEditor editor = (CompatibilityEditor) object;
            // Editors being disposed are skipped so a closing editor is never reported as
            // selected; the first rendered or visible editor part found is returned.
            if (!editor.isBeingDisposed() && (part.isToBeRendered() || part.isVisible())) {
              return editor.getEditor();
            }
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Returns what stack a Part is located in.
   * 
   * @param part The part.
   * 
   * @return The MPartStack holding it.
   */
  private static MPartStack getStackForPart(MUIElement part) {
    MPartStack stack = null;
    MUIElement o = part;
    if (o == null) {
      return null;
    }
    // Walks up the containers until the first enclosing stack; returns null for a part with no
    // stack ancestor.
    while (o.getParent() != null) {
      MElementContainer< ? > parent = o.getParent();
      if (parent instanceof MPartStack) {
        stack = (MPartStack) parent;
        break;
      }
      o = parent;
    }
    return stack;
  }
  
  @Override
  public void relocateEditor(IEditorPart editor, String workbookId, boolean setFocus) {
    MPart part = getEditorMPart(editor);
    MPartStack parentStack = getStackForPart(part);
    MPartStack stack = getEditorStack(workbookId, true);
    // Nothing moves when either stack is missing or the editor already lives in the target stack;
    // removing first keeps the part from being a child of two stacks.
    if (stack != null && parentStack != null && parentStack != stack) {
      parentStack.getChildren().remove(part);
      stack.getChildren().add(part);
      // Both the stack and the part are flagged for rendering so a stack that was hidden or
      // emptied shows the moved editor.
      stack.setToBeRendered(true);
      part.setToBeRendered(true);
      if (setFocus) {
        stack.setOnTop(true);
        EPartService partService = getPartService();
        if (partService != null) {
          partService.activate(part);
          partService.bringToTop(part);
        }
        // Focus is also given through the editor itself, and only when requested; restoring after
        // debug passes false so the bulk move does not steal focus.
        editor.setFocus();
      }
    }
  }
  
  @Override
  public void restoreEditorStackAfterDebug() {
    EModelService modelService = getModelService();
    if (modelService != null) {
      List<MPartStack> defaultStacks = modelService
          .findElements(findSharedArea(IPageLayout.ID_EDITOR_AREA), DEFAULT_STACK_ID, MPartStack.class, null);
      List<MPartStack> partStacks = modelService
          .findElements(findSharedArea(IPageLayout.ID_EDITOR_AREA), null, MPartStack.class, null);
      
      // The default stack is recreated only when it is gone but other editor stacks remain, to the
      // left of the first found stack with half of the space, so editors moved back to it have a
      // target.
      if (defaultStacks.isEmpty() && !partStacks.isEmpty()) {
        MPartStack defaultStack = ModeledPageLayout.createStack(DEFAULT_STACK_ID, true);
        ModeledPageLayout.insert(defaultStack, partStacks.get(0), SWT.LEFT, 0.5f);
      }
      
      // The list of stacks was collected before the default stack was inserted, so the new default
      // stack is never scanned here.
      relocateToDefault(modelService, partStacks);
    }
  }
  
  /**
   * Relocates all the editors to the default location.
   * 
   * @param modelService   The model service.
   * @param partStacks     Found part stacks.
   */
  private void relocateToDefault(EModelService modelService, List<MPartStack> partStacks) {
    Iterator<MPartStack> iter = partStacks.iterator();
    while (iter.hasNext()) {
      MPartStack partStack = iter.next();
      // Editors already in the default stack are left in place; only editors from other stacks are
      // moved.
      if (!DEFAULT_STACK_ID.equals(partStack.getElementId())) {
        List<MPart> parts = modelService.findElements(partStack, "org.eclipse.e4.ui.compatibility.editor", MPart.class,
            null);
        relocateEditorsToDefault(parts);
      }
    }
  }
  
  /**
   * Relocates editors to the default location.
   * 
   * @param parts Current editors.
   */
  private void relocateEditorsToDefault(List<MPart> parts) {
    for (MPart part : parts) {
      Object object = part.getObject();
      if (object instanceof CompatibilityEditor) {
        CompatibilityEditor editor = (CompatibilityEditor) object;
        // Editors being disposed are not moved, since they are about to leave the model anyway.
        if (!editor.isBeingDisposed()) {
          this.relocateEditor(editor.getEditor(), DEFAULT_STACK_ID, false);
        }
      }
    }
  }
  
  /**
   * Looks for a shared area.
   * 
   * @param id The shared area.
   * 
   * @return The area, <code>null</code> if not found.
   */
  public static MUIElement findSharedArea(String id) {
    MUIElement perspective = null;
    MPerspectiveStack perspectiveStack = getPerspectiveStack();
    if (perspectiveStack != null) {
      // The lookup is limited to the perspective that is currently selected; null is returned when
      // there is no perspective stack or no selected perspective.
      perspective = perspectiveStack.getSelectedElement();
    }
    if (perspective != null) {
      EModelService modelService = getModelService();
      if (modelService != null) {
        // When the model service is unavailable, the perspective itself is returned rather than
        // null.
        perspective = modelService.find(id, perspective);
      }
    }
    return perspective;
  }
  
  @Override
  public MPartStack getEditorStack(String id, boolean create) {
    MUIElement element = findSharedArea(id);
    // Any element found under the ID that is not a stack is treated as absent; without create, a
    // non-stack element would fail the cast below, while a null result is returned as null.
    if (!(element instanceof MPartStack) && create) {
      // try to insert a stack.
      return insertStack(id, DEFAULT_STACK_ID);
    } else {
      return (MPartStack) element;
    }
  }
  
  /**
   * Tries to add a new stack.
   * 
   * @param stackId The stack.
   * @param refId   The stack to be inserted after.
   * 
   * @return The new stack, <code>null</code> if it could not be created.
   */
  @SuppressWarnings("restriction")
  private MPartStack insertStack(String stackId, String refId) {
    MPartStack stackToReturn = null;
    EModelService modelService = getModelService();
    if (modelService != null) {
      Object o = modelService.find(refId, getPerspectiveStack());
      // Without the reference stack, the new stack is placed through a page layout built for the
      // active page, and the result is looked up again by its ID; it stays null if that lookup
      // fails.
      if (o == null) {
        // reference stack not found, stack the new one relative to the editor area
        WorkbenchPage page = (WorkbenchPage) Workbench.getInstance().getActiveWorkbenchWindow().getActivePage();
        ModeledPageLayout mpl = new ModeledPageLayout(page.getWindowModel(), getModelService(), getPartService(),
            page.getCurrentPerspective(), page.getPerspective(), page, true);
        mpl.stackView(stackId, IPageLayout.ID_EDITOR_AREA, true);
        stackToReturn = (MPartStack) modelService.find(stackId, getPerspectiveStack());
      } else {
        // successfully found the reference. We can just stack the editor with
        // ID stackId after refId.
        MPartStack stack = ModeledPageLayout.createStack(stackId, true);
        // When the reference element sits inside a stack, the new stack is inserted next to that
        // containing stack rather than next to the element itself.
        MElementContainer< ? > parent = ((MUIElement) o).getParent();
        if (parent instanceof MPartStack) {
          o = parent;
        }
        // The split side follows the debugger orientation: RIGHT for a vertical split, BOTTOM
        // otherwise, each getting half of the space. A debugger orientation provider must have
        // been set before a stack is inserted this way.
        ModeledPageLayout.insert(stack, (MUIElement) o,
            this.debuggerOrientationProvider.isVerticalSplit() ? SWT.RIGHT : SWT.BOTTOM,
            0.5f);
        stackToReturn = stack;
      }
    }
    return stackToReturn;
  }
  
  /**
   * Get the MModelService
   * 
   * @return The service.
   */
  public static EModelService getModelService() {
    try {
      // Any failure while reaching the workbench context is logged and turned into null, which
      // callers check before use.
      return Workbench.getInstance().getContext().get(EModelService.class);
    } catch (Exception e) {
      LOGGER.error(e, e);
      return null;
    }
  }
  
  /**
   * Get the part service
   * 
   * @return The part service.
   */
  public static EPartService getPartService() {
    try {
      return Workbench.getInstance().getContext().get(EPartService.class);
    } catch (Exception e) {
      LOGGER.error(e, e);
      return null;
    }
  }
  
  /**
   * Obtains the perspective stack of the active page through reflection.
   *    
   * @return The stack, <code>null</code> if it could not be obtained.
   * 
   * @see WorkbenchPage#getPerspectiveStack()
   */
  public static MPerspectiveStack getPerspectiveStack() {
    try {
      WorkbenchPage page = (WorkbenchPage) Workbench.getInstance().getActiveWorkbenchWindow().getActivePage();
      // The method is looked up on the runtime class of the page and made accessible, so any
      // failure (absent method, access denied, null window or page) lands in the catch and yields
      // null instead of an exception.
      Method getPerspectiveStackMethod = page.getClass().getDeclaredMethod("getPerspectiveStack");
      getPerspectiveStackMethod.setAccessible(true);
      return (MPerspectiveStack) getPerspectiveStackMethod.invoke(page);
    } catch (Exception e) {
      LOGGER.error(e, e);
      return null;
    }
  }
  
  /**
   * Returns the associated MPart for the given editor.
   *    
   * @param editor editor to find
   * @return the associated MPart
   */
  public static MPart getEditorMPart(IEditorPart editor) {
    try {
      WorkbenchPage page = (WorkbenchPage) Workbench.getInstance().getActiveWorkbenchWindow().getActivePage();
      
      // Only the page is checked for null here; a missing active window ends in the catch and also
      // yields null.
      if (page == null) {
        return null;
      }
      
      return page.findPart(editor);
    } catch (Exception e) {
      LOGGER.error(e, e);
      return null;
    }
  }
}
