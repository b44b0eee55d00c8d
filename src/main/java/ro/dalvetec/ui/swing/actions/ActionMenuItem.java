package ro.dalvetec.ui.swing.actions;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * A menu item for an action.
 */
public class ActionMenuItem extends JMenuItem {

  public ActionMenuItem(Action action) {
    super(action);
  }
}
