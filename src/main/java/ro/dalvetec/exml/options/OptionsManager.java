package ro.dalvetec.exml.options;

import java.io.File;

import ro.dalvetec.options.OptionsStorage;

/**
 * Holds the program's one options storage. It lives in the folder named by the
 * <code>exml.home</code> system property (by default <code>.exml</code> in the user's home).
 */
public class OptionsManager {

  private static OptionsStorage instance;

  public static synchronized OptionsStorage getInstance() {
    if (instance == null) {
      instance = new OptionsStorage(new File(getHome(), "options.properties"));
    }
    return instance;
  }

  /**
   * @return The folder where the options and projects persist.
   */
  public static File getHome() {
    return new File(System.getProperty("exml.home",
        new File(System.getProperty("user.home"), ".exml").getPath()));
  }
}
