package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Stand-in for the commercial JIDE docking framework's dockable frame, which no registry serves:
 * a plain panel whose content pane holds what the frame shows. Only the members this program
 * calls.
 */
public class DockableFrame extends JPanel {

  private final JPanel contentPane = new JPanel(new BorderLayout());

  public DockableFrame(String key) {
    super(new BorderLayout());
    setName(key);
    add(contentPane, BorderLayout.CENTER);
  }

  public Container getContentPane() {
    return contentPane;
  }
}
