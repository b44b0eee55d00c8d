package ro.dalvetec.exml;

import java.util.ResourceBundle;

/**
 * Gives the program's one message bundle, under each of the names the code asks for it.
 */
public class ResourceBundleFactory {

  private static final ActionResourceBundle BUNDLE =
      new ActionResourceBundle(ResourceBundle.getBundle("ro.dalvetec.exml.messages"));

  public static ActionResourceBundle getInstance() {
    return BUNDLE;
  }

  public static ActionResourceBundle getBundle() {
    return BUNDLE;
  }

  public static ActionResourceBundle getResourceBundle() {
    return BUNDLE;
  }
}
