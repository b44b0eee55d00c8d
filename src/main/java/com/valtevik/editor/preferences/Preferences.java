/*
 * Static helpers that pass each typed preference read or write straight to the shared
 * OptionsManager instance by key, so every preference page reads and writes the same store without
 * holding a reference to it.
 */
package com.valtevik.editor.preferences;

import ro.dalvetec.exml.options.OptionsManager;

/**
 * The values of the preference pages, kept in the program's options storage so they persist.
 */
public class Preferences {

  /**
   * The key and default go to the options manager unchanged; no fallback is added here.
   */
  public static boolean getBoolean(String key, boolean defaultValue) {
    return OptionsManager.getInstance().getBoolean(key, defaultValue);
  }

  public static void setBoolean(String key, boolean value) {
    OptionsManager.getInstance().setBoolean(key, value);
  }

  public static int getInt(String key, int defaultValue) {
    return OptionsManager.getInstance().getInt(key, defaultValue);
  }

  public static void setInt(String key, int value) {
    OptionsManager.getInstance().setInt(key, value);
  }

  public static String getString(String key, String defaultValue) {
    return OptionsManager.getInstance().getString(key, defaultValue);
  }

  public static void setString(String key, String value) {
    OptionsManager.getInstance().setString(key, value);
  }
}
