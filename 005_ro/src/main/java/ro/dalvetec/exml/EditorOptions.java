package ro.dalvetec.exml;

import ro.dalvetec.exml.options.OptionsManager;

/**
 * The options of the editors, read from the program's options.
 */
public class EditorOptions {

  /**
   * @return The tab size of the text pages ("editor.tab.size", 4 by default).
   */
  public int getTabSize() {
    return OptionsManager.getInstance().getInt("editor.tab.size", 4);
  }
}
