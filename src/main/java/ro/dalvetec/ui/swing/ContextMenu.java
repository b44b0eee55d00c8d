package ro.dalvetec.ui.swing;

import javax.swing.JPopupMenu;

/**
 * A popup menu of actions.
 */
public class ContextMenu extends JPopupMenu {

  /**
   * @param label The title of the menu, or <code>null</code>.
   */
  public ContextMenu(String label) {
    super(label);
  }
}
