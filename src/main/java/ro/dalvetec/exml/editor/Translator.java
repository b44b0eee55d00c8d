package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.ResourceBundleFactory;

/**
 * Translates the keys of the program's messages.
 */
public class Translator {

  public static String translate(String key) {
    return ResourceBundleFactory.getInstance().getString(key);
  }
}
