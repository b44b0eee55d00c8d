package ro.dalvetec.ui;

import java.io.File;

import ro.dalvetec.exml.options.OptionsManager;

/**
 * Remembers the last directory the user worked in, across sessions (in the options).
 */
public class DirectoryHistory {

  private static final String KEY = "directory.history.last";

  private static final DirectoryHistory INSTANCE = new DirectoryHistory();

  public static DirectoryHistory getInstance() {
    return INSTANCE;
  }

  /**
   * @return The last directory, or the user's home when none was recorded or it is gone.
   */
  public File getLastDirectory() {
    File dir = new File(OptionsManager.getInstance().getString(KEY, System.getProperty("user.home")));
    return dir.isDirectory() ? dir : new File(System.getProperty("user.home"));
  }

  public void setLastDirectory(File dir) {
    OptionsManager.getInstance().setString(KEY, dir.getPath());
  }
}
