/*
 * Asks the user to pick items from a multi-selection list shown in a modal OK/Cancel dialog.
 * Callers create it, call setItems and, if they wish, setAllSelected, then showDialog, and read
 * getSelectedItems afterwards. The list keeps its selection after the dialog closes, which is what
 * makes that last step work.
 */
package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Asks the user to choose among several items: every selected item is chosen.
 */
public class QuestionDialog {

  private final String title;

  private final JList list = new JList();

  private final JLabel messageLabel;

  private QuestionDialog(String title, String message, ListCellRenderer renderer) {
    this.title = title;
    this.messageLabel = new JLabel(message);
    list.setCellRenderer(renderer);
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  public static QuestionDialog create(String title, String message, ListCellRenderer renderer) {
    return new QuestionDialog(title, message, renderer);
  }

  public void setItems(List items) {
    // The items are copied into a new Vector, so later changes to the caller's list do not reach
    // the dialog.
    list.setListData(new Vector(items));
  }

  public void setAllSelected(boolean selected) {
    if (selected) {
      // Selects every row of the current model, so it is called after setItems.
      list.setSelectionInterval(0, list.getModel().getSize() - 1);
    } else {
      list.clearSelection();
    }
  }

  public List getSelectedItems() {
    // Returns the selected items in list order, as the user left them.
    return list.getSelectedValuesList();
  }

  /**
   * Shows the modal dialog.
   * @return JOptionPane.OK_OPTION or CANCEL_OPTION (also when the dialog is closed).
   */
  public int showDialog() {
    javax.swing.JPanel panel = new javax.swing.JPanel(new BorderLayout(0, 5));
    panel.add(messageLabel, BorderLayout.NORTH);
    JScrollPane scroll = new JScrollPane(list);
    scroll.setBorder(BorderFactory.createEtchedBorder());
    panel.add(scroll, BorderLayout.CENTER);
    JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION);
    // The dialog is parented to the active window, which is null when no window of this program
    // has focus.
    JDialog dialog = pane.createDialog(
        KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), title);
    // setVisible blocks until the modal dialog closes.
    dialog.setVisible(true);
    dialog.dispose();
    Object value = pane.getValue();
    // Only an Integer equal to OK_OPTION counts as OK; a Cancel click or any other value gives
    // CANCEL_OPTION.
    return value instanceof Integer && ((Integer) value).intValue() == JOptionPane.OK_OPTION
        ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
  }
}
