/*
 * Moves editor panes between named editor stacks in the Eclipse 3.x workbench editor area,
 * creating stacks on demand and removing empty ones. The editor sash container and its helper are
 * cached in static fields, and getEditorArea fetches them lazily on the UI thread, with retries,
 * before most operations. getEditorStack turns an ID into a stack and, when asked, builds the
 * instruction stack or the default stack split against each other, using the orientation provider
 * to pick the side. After debugging, IOxygenBaseEditor editors in non-default stacks go back to
 * the default stack, then empty stacks are removed.
 */
package com.valtevik.editor.editors.utils;

import com.valtevik.editor.editors.DebuggerOrientationProvider;
import com.valtevik.editor.editors.EditorAreaUtilsInterface;
import com.valtevik.editor.editors.IOxygenBaseEditor;

import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.internal.EditorAreaHelper;
import org.eclipse.ui.internal.EditorPane;
import org.eclipse.ui.internal.EditorReference;
import org.eclipse.ui.internal.EditorSashContainer;
import org.eclipse.ui.internal.EditorStack;
import org.eclipse.ui.internal.PartPane;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPage;

/**
 * Manage where the editors are displayed in the workbench.
 * Can move editors between workbooks, can prepare a workbook for editors, 
 * and can remove workbooks.
 */
public class EditorAreaUtils3x implements EditorAreaUtilsInterface {
	private static final Logger LOGGER = LogManager.getLogger(EditorAreaUtils3x.class);
	
	/**
	 * Stack ID that the restore logic treats as the destination for editors leaving other stacks.
	 */
	private static final String DEFAULT_WORKBOOK_ID = "DefaultEditorWorkbook";
	
	/**
	 * Orientation manager
	 */
	private DebuggerOrientationProvider debuggerOrientationProvider;

	public EditorAreaUtils3x() {
	}
	
	/**
	 * Must be set before an instruction stack is created, or before a default stack is created
	 * while an instruction stack exists, because both paths read it to choose the split side.
	 */
	public void setDebuggerOrientationProvider(DebuggerOrientationProvider debuggerOrientationProvider) {
		this.debuggerOrientationProvider = debuggerOrientationProvider;
	}

	/**
	 * Static, so all instances share one cached container. Once set, it is never cleared.
	 */
	private static EditorSashContainer editorArea;
	private static EditorAreaHelper editorAreaHelper;
	
	@Override
	public void cleanEmptyWorkbooks() {
		getEditorArea();
		// Only runs when at least two stacks exist, so a lone empty stack is kept.
		if (editorArea != null && editorArea.getEditorWorkbookCount() > 1) {
			for (Iterator<?> iter = editorArea.getEditorWorkbooks().iterator(); iter.hasNext();) {
				EditorStack ew = (EditorStack) iter.next();
				EditorPane[] editors = ew.getEditors();
				if (editors == null || editors.length == 0) {
					editorArea.remove(ew);
				}
			}
		}
	}

	@Override
	public String getDefaultWorkbookID() {
		return DEFAULT_WORKBOOK_ID;
	}
	
	@Override
	public String getActiveWorkbookID() {
		getEditorArea();
		return editorArea == null ? null : editorArea.getActiveWorkbookID();
	}

	@Override
	public IEditorPart getSelectedEditor(String workbookID) {
		EditorStack editorStack = getEditorStack(workbookID, false);
		if (editorStack != null) {
			// The selection is the visible pane. Non-editor references and editors not yet
			// instantiated (getEditor(false) does not restore them) give null.
			PartPane pp = editorStack.getSelection();
			if (pp != null) {
				IWorkbenchPartReference pr = pp.getPartReference();
				if (pr instanceof EditorReference) {
					EditorReference er = (EditorReference) pr;
					return er.getEditor(false);
				}
			}
		}
		return null;
	}
	
	@Override
	public void relocateEditor(IEditorPart editor, String workbookId, boolean setFocus) {
		getEditorArea();
		if (editorArea != null) {
			EditorPane pane = getEditorPane(editor);
			// The pane leaves its current stack first. The target stack is then made if missing
			// and activated before the pane is added to it.
			editorArea.removeEditor(pane);
			EditorStack editorStack = getEditorStack(workbookId, true); // creates it if needed
			editorArea.setActiveWorkbook(editorStack, true);
			editorArea.addEditor(pane, editorStack);
			if (setFocus) {
		        Workbench.getInstance().getActiveWorkbenchWindow().getActivePage().activate(pane.getEditorReference().getPart(false));
			}
		}
	}
	
	@Override
	public void restoreEditorStackAfterDebug() {
		// After debugging we put each editor in its original place and we remove the empty editors.
		WorkbenchPage page = (WorkbenchPage) Workbench.getInstance().getActiveWorkbenchWindow().getActivePage();
		// With a single workbook there is nothing to move back or remove.
		if (page.getEditorPresentation().getWorkbooks().size() > 1) {
			
			getEditorArea();
			for (Iterator<?> iter = editorArea.getEditorWorkbooks().iterator(); iter.hasNext();) {
				EditorStack ew = (EditorStack) iter.next();
				// Default and empty stacks are skipped; only editors in other stacks move.
				if (!DEFAULT_WORKBOOK_ID.equals(ew.getID()) && ew.getItemCount() > 0) {
					// move editors from old editor stack
					relocateEditors(ew);
				}
			}
			
			cleanEmptyWorkbooks();
		}
	}

	private void relocateEditors(EditorStack ew) {
		// Move the Oxygen editors back to the default workbook, focusing the last one.
		EditorPane[] editors = ew.getEditors();
		for (int i = 0; i < editors.length; i++) {
			IEditorPart editor = editors[i].getEditorReference().getEditor(false);
								
			if (editor instanceof IOxygenBaseEditor) {
				// Only the last pane gets focus: with three editors, only i == 2 passes true.
				// Editors that are not IOxygenBaseEditor stay where they are.
				relocateEditor(editor, DEFAULT_WORKBOOK_ID, i == editors.length - 1);
			}
		}
	}

	private static EditorSashContainer getEditorArea() {
		int counter = 0;
		// At most 10 attempts (counter 0 to 9), each failed one followed by a 500 ms sleep, so
		// about 5 seconds at worst. An interrupt restores the flag and the loop goes on.
		while (editorArea == null && counter++ < 10) {
			// syncExec runs the lookup on the UI thread and blocks the caller until it finishes.
			Display.getDefault().syncExec(() -> {
				try {
					getEditorAreaHelper();

					// Any exception, including a missing helper, is logged and leaves editorArea
					// null for the next attempt.
					editorArea = (EditorSashContainer) editorAreaHelper.getLayoutPart(); // throws NPE
				} catch (Exception e) {
					LOGGER.error("Failed to obtain the editor area... Trying again.", e);
				}
			});

			if (editorArea == null) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		return editorArea;
	}

	private static EditorAreaHelper getEditorAreaHelper() {
		// Cached after the first lookup. If the lookup fails, the field stays null and the next
		// call tries again.
		if (editorAreaHelper == null) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					editorAreaHelper = ((WorkbenchPage) Workbench.getInstance().getActiveWorkbenchWindow().getActivePage()).getEditorPresentation(); // throws NullPointerException
				}  
			});
		}
		return editorAreaHelper;
	}
	
	private EditorStack createInstructionWorkbook() {
		// Arguments are evaluated left to right, so getEditorArea() fills editorArea before
		// editorArea.getPage() is read.
		EditorStack instructionWorkbook  = EditorStack.newEditorWorkbook(getEditorArea(), editorArea.getPage());
		instructionWorkbook.setID("INSTRUCTION_WORKBOOK_ID");
		// Half of the default stack's space goes to the new stack. The default stack is created
		// first if it is missing.
		editorArea.add(instructionWorkbook, 
				debuggerOrientationProvider.isVerticalSplit() ? 
				IPageLayout.RIGHT : IPageLayout.BOTTOM, 
				0.5f, 
				getEditorStack(DEFAULT_WORKBOOK_ID, true));
		return instructionWorkbook;
	}
	
	private EditorStack createDefaultWorkbook() {
		EditorStack defaultWorkbook = null;
			defaultWorkbook = EditorStack.newEditorWorkbook(getEditorArea(), editorArea.getPage());
			defaultWorkbook.setID(DEFAULT_WORKBOOK_ID);

			// Passing false here keeps this method from creating the instruction stack.
			EditorStack instructionWorkbook = getEditorStack("INSTRUCTION_WORKBOOK_ID", false);
			if (instructionWorkbook != null) {
				editorArea.add(defaultWorkbook, 
						debuggerOrientationProvider.isVerticalSplit() ? 
								IPageLayout.LEFT : IPageLayout.TOP, 
								0.5f,
								instructionWorkbook);
			} else {
				// With no instruction stack to split against, the container's own placement is
				// used.
				editorArea.add(defaultWorkbook);
			}

		return defaultWorkbook;
	}
	
	/**
	 * Get the editor stack with the given ID.
	 * If it is not created and if "create" is true then it is created.
	 * @return The editor stack.
	 */
	private EditorStack getEditorStack(String workbookID, boolean create) {
		EditorStack workbook = null;
		getEditorArea();
		if (editorArea != null) {
			workbook = getWorkbook(workbookID, editorArea.getEditorWorkbooks());
			if (workbook == null && create) {
				if ("INSTRUCTION_WORKBOOK_ID".equals(workbookID)) {
					workbook = createInstructionWorkbook();
				} else if (DEFAULT_WORKBOOK_ID.equals(workbookID)) {
					workbook = createDefaultWorkbook();
				} else {
					// Any other ID gets a plain stack with no position relative to an existing
					// one.
					workbook = EditorStack.newEditorWorkbook(editorArea, editorArea.getPage());
					workbook.setID(workbookID);
					editorArea.add(workbook);
				}
			}
		}
		return workbook;
	}

	private static EditorStack getWorkbook(String workbookID, List<?> editorWorkbooks) {
		for (Object object: editorWorkbooks) {
			EditorStack ew = (EditorStack) object;
			// IDs are compared with equals, and the first match in list order is returned.
			if (ew.getID().equals(workbookID)) {
				return ew;
			}
		}

		return null;
	}

	private static EditorPane getEditorPane(IEditorPart editor) {
		// The pane is reached through the editor's site, cast to the internal PartSite.
		return (EditorPane) ((PartSite) editor.getEditorSite()).getPane();
	}
}
