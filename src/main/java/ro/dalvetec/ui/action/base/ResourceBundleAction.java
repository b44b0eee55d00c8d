package ro.dalvetec.ui.action.base;

import javax.swing.Icon;

import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.ui.swing.actions.LocalizedAction;

/**
 * An action whose name is the message of its key in the bundle, with an icon for menus
 * ("Menu_icon") and a small icon.
 */
public abstract class ResourceBundleAction extends LocalizedAction {

  /**
   * @param bundle The message bundle.
   * @param name The key of the action's name.
   * @param menuIcon The icon of the action's menu item.
   * @param smallIcon The small icon.
   * @param category The category of the action.
   * @param toggleAction Whether the action is a toggle; the items of a popup menu show it as a
   * plain item.
   */
  public ResourceBundleAction(ActionResourceBundle bundle, String name, Icon menuIcon,
      Icon smallIcon, String category, boolean toggleAction) {
    super(bundle, name, null, smallIcon, category);
    putValue("Menu_icon", menuIcon);
  }
}
