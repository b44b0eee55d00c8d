package ro.dalvetec.options;

/**
 * Reads and writes the program's options.
 */
public interface OptionStorage {

  String[] getStringArray(String key);

  void setStringArray(String key, String[] values);
}
