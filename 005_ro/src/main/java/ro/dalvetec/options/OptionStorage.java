package ro.dalvetec.options;

/**
 * Reads and writes the program's options.
 */
public interface OptionStorage {

  String getString(String key, String defaultValue);

  void setString(String key, String value);

  boolean getBoolean(String key, boolean defaultValue);

  void setBoolean(String key, boolean value);

  int getInt(String key, int defaultValue);

  void setInt(String key, int value);

  String[] getStringArray(String key);

  void setStringArray(String key, String[] values);
}
