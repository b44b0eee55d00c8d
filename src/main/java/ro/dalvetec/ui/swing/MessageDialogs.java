package ro.dalvetec.ui.swing;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

/**
 * Message and confirmation dialogs over the program's active window.
 */
public class MessageDialogs {

  public static void showMessage(Object message, String title, int messageType) {
    JOptionPane.showMessageDialog(getParent(), message, title, messageType);
  }

  /**
   * @return The chosen option (JOptionPane.YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION).
   */
  public static int showConfirm(Object message, String title, int optionType) {
    return JOptionPane.showConfirmDialog(getParent(), message, title, optionType);
  }

  private static Component getParent() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
  }
}
