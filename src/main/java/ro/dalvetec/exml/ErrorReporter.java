package ro.dalvetec.exml;

import javax.swing.JOptionPane;

import ro.dalvetec.ui.swing.MessageDialogs;

/**
 * Shows the program's error messages to the user.
 */
public class ErrorReporter {

  private static final ErrorReporter INSTANCE = new ErrorReporter();

  public static ErrorReporter getInstance() {
    return INSTANCE;
  }

  /**
   * Shows the message in an error dialog.
   */
  public void showError(String message) {
    MessageDialogs.showMessage(message, ResourceBundleFactory.getInstance().getString("Error"),
        JOptionPane.ERROR_MESSAGE);
  }
}
