/*
 * Keeps the options in a Properties map that is loaded once from the file and written back whole
 * after every setter. Typed getters and setters convert through getString and setString, and
 * string arrays are spread over numbered keys. Access to the map is synchronized on the instance.
 */
package ro.dalvetec.options;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The options kept in a properties file, written again on every change.
 */
public class OptionsStorage implements OptionStorage {

  private static Logger logger = Logger.getLogger(OptionsStorage.class.getName());

  private final File file;

  private final Properties values = new Properties();

  public OptionsStorage(File file) {
    this.file = file;
    // A missing file starts empty; a load error is logged, and whatever was read before it is
    // kept.
    if (file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        values.load(in);
      } catch (IOException e) {
        logger.error(e, e);
      }
    }
  }

  public synchronized String getString(String key, String defaultValue) {
    return values.getProperty(key, defaultValue);
  }

  public synchronized void setString(String key, String value) {
    values.setProperty(key, value);
    save();
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    // Any stored value other than true, in any case, reads as false.
    return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
  }

  public boolean getBooleanProperty(String key, boolean defaultValue) {
    return getBoolean(key, defaultValue);
  }

  public void setBoolean(String key, boolean value) {
    setString(key, String.valueOf(value));
  }

  public int getInt(String key, int defaultValue) {
    // A stored value that is not an integer makes parseInt throw NumberFormatException.
    return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
  }

  public void setInt(String key, int value) {
    setString(key, String.valueOf(value));
  }

  /**
   * @return The values stored under key.0, key.1 and so on.
   */
  public synchronized String[] getStringArray(String key) {
    List<String> list = new ArrayList<String>();
    // Reading stops at the first missing index: with only key.0 and key.2 stored, the result has
    // one element.
    for (String v; (v = values.getProperty(key + "." + list.size())) != null;) {
      list.add(v);
    }
    return list.toArray(new String[0]);
  }

  public synchronized void setStringArray(String key, String[] array) {
    // Old entries are removed from index 0 up to the first gap, so storing two values over three
    // clears key.0 to key.2 and then sets key.0 and key.1.
    for (int i = 0; values.remove(key + "." + i) != null; i++) {
    }
    for (int i = 0; i < array.length; i++) {
      values.setProperty(key + "." + i, array[i]);
    }
    save();
  }

  private void save() {
    // The folder is created on every save, so the first write into a new home folder works.
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      // The whole file is rewritten; an error is only logged, and the value in memory stays
      // changed.
      values.store(out, null);
    } catch (IOException e) {
      logger.error(e, e);
    }
  }
}
