package ro.dalvetec.exml;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's message bundle: gives the text for a key, or the key itself when the bundle has
 * no text for it.
 */
public class ActionResourceBundle {

  private final ResourceBundle bundle;

  public ActionResourceBundle(ResourceBundle bundle) {
    this.bundle = bundle;
  }

  public String getString(String key) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }

  public String getMessage(String key) {
    return getString(key);
  }
}
