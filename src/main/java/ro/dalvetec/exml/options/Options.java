package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionsStorage;

/**
 * Another name for the program's options: the same storage as {@link OptionsManager}.
 */
public class Options {

  public static OptionsStorage getInstance() {
    return OptionsManager.getInstance();
  }
}
