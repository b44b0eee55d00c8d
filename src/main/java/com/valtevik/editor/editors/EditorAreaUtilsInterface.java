package com.valtevik.editor.editors;

import org.eclipse.ui.IEditorPart;

/**
 * Manages the editor workbooks (part stacks) of the workbench's editor area.
 */
public interface EditorAreaUtilsInterface {

  String getDefaultWorkbookID();

  String getActiveWorkbookID();

  void setDebuggerOrientationProvider(DebuggerOrientationProvider debuggerOrientationProvider);

  void cleanEmptyWorkbooks();

  IEditorPart getSelectedEditor(String editorWorkbookID);

  void relocateEditor(IEditorPart editorPart, String editorWorkbookID, boolean activate);

  void restoreEditorStackAfterDebug();
}
