package com.valtevik.editor.editors;

/**
 * Tells how the debugger splits the editor area.
 */
public interface DebuggerOrientationProvider {

  /**
   * @return <code>true</code> when the editor stacks are placed side by side.
   */
  boolean isVerticalSplit();
}
