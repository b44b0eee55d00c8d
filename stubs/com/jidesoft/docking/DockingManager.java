package com.jidesoft.docking;

/**
 * Stand-in for the commercial JIDE docking framework's docking manager, which no registry serves.
 * This program only passes it to popup menu customizers; the editor tabs have no docking manager
 * and pass null.
 */
public interface DockingManager {
}
