package com.valtevik.editor.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A workbench preference page that loads its values into its controls once they are created and
 * stores them back when the user presses OK or Apply.
 */
public abstract class DefaultPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

  @Override
  public void init(IWorkbench workbench) {
    // The values are read from the program's preferences, not from the workbench.
  }

  @Override
  public void createControl(Composite parent) {
    super.createControl(parent);
    initializeValues();
  }

  /**
   * Stores the values. Apply calls this too.
   */
  @Override
  public boolean performOk() {
    storeValues();
    return true;
  }

  /**
   * Loads the stored values into the controls.
   */
  protected abstract void initializeValues();

  /**
   * Stores the values of the controls.
   */
  protected abstract void storeValues();
}
