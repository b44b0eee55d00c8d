package com.valtevik.editor.preferences;

import ro.dalvetec.exml.ResourceBundleFactory;

/**
 * Gives the texts of the preference pages from the program's message bundle.
 */
public class Translator {

  /**
   * @param key The message key.
   * @return The text for the key, or the key itself when the bundle has none.
   */
  public static String getTranslation(String key) {
    return ResourceBundleFactory.getInstance().getString(key);
  }
}
