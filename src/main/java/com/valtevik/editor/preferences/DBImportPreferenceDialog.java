package com.valtevik.editor.preferences;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;

/**
 * Does the part of the host's preference dialog: opens the database import preference page in a
 * JFace preference dialog. OK and Apply store the values in the program's options.
 */
public class DBImportPreferenceDialog {

  public static void main(String[] args) {
    Display display = new Display();
    PreferenceManager manager = new PreferenceManager();
    manager.addToRoot(new PreferenceNode("dbImport", Translator.getTranslation("Database_import"),
        null, DBImportPreferencePage.class.getName()));
    new PreferenceDialog(null, manager).open();
    display.dispose();
  }
}
