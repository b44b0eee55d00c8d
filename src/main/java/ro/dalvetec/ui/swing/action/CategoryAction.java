package ro.dalvetec.ui.swing.action;

import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.ui.swing.actions.LocalizedAction;

/**
 * Base of the actions named by a key of the message bundle, in a category, with no shortcut or
 * icon.
 */
public abstract class CategoryAction extends LocalizedAction {

  /**
   * @param bundle The bundle that gives the action's name.
   * @param name The key of the name in the bundle, also the action's id.
   * @param category The category of the action.
   */
  public CategoryAction(ActionResourceBundle bundle, String name, String category) {
    super(bundle, name, null, null, category);
  }
}
