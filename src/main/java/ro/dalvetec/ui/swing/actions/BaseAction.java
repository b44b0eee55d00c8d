package ro.dalvetec.ui.swing.actions;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Base of the program's actions: a name, a shortcut, an icon and an id.
 */
public abstract class BaseAction extends AbstractAction {

  public BaseAction(String name, KeyStroke accelerator, Icon icon, String actionId) {
    super(name, icon);
    putValue(Action.ACCELERATOR_KEY, accelerator);
    putValue(Action.ACTION_COMMAND_KEY, actionId);
  }
}
