package ro.dalvetec.ui.swing.actions;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import ro.dalvetec.exml.ActionResourceBundle;

/**
 * An action whose name is the message of its key in the bundle.
 */
public abstract class LocalizedAction extends BaseAction {

  public LocalizedAction(ActionResourceBundle messages, String key, KeyStroke accelerator,
      Icon icon, String category) {
    super(messages.getString(key), accelerator, icon, key);
    putValue("category", category);
  }
}
