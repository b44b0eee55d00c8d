package com.jidesoft.docking;

import javax.swing.JPopupMenu;

/**
 * Stand-in for the commercial JIDE docking framework's popup customizer, which no registry serves:
 * fills the popup menu of a dockable frame's tab before it shows.
 */
public interface PopupMenuCustomizer {

  void customizePopupMenu(JPopupMenu menu, DockingManager dockingManager,
      DockableFrame dockableFrame, boolean onAutoHidePart);
}
