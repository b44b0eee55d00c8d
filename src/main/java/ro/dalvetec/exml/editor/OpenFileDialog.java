package ro.dalvetec.exml.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks which known extension's content type a file of an unknown extension opens with, and
 * whether to remember the choice for that extension.
 */
public class OpenFileDialog {

  private static OpenFileDialog instance;

  private final JLabel messageLabel = new JLabel();

  private final JList types = new JList();

  private final JCheckBox rememberChoice = new JCheckBox(Translator.translate("Remember_the_choice"));

  public static synchronized OpenFileDialog getInstance() {
    if (instance == null) {
      instance = new OpenFileDialog();
    }
    return instance;
  }

  private OpenFileDialog() {
    types.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    types.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list,
            value + " (" + AbstractContentTypeRegistry.getContentTypeMap().get(value) + ")", index,
            isSelected, cellHasFocus);
      }
    });
  }

  public void setMessage(String message) {
    messageLabel.setText(message);
  }

  /**
   * Whether the choice can be remembered: only for a file that has an extension.
   */
  public void setRememberChoiceEnabled(boolean enabled) {
    rememberChoice.setEnabled(enabled);
    if (!enabled) {
      rememberChoice.setSelected(false);
    }
  }

  /**
   * Shows the modal dialog.
   * @return JOptionPane.YES_OPTION when the user chose OK, another option otherwise.
   */
  public int getResult() {
    types.setListData(new Vector(new TreeSet(AbstractContentTypeRegistry.getContentTypeMap().keySet())));
    types.setSelectedValue("XML", true);
    JPanel panel = new JPanel(new BorderLayout(0, 5));
    panel.add(messageLabel, BorderLayout.NORTH);
    panel.add(new JScrollPane(types), BorderLayout.CENTER);
    panel.add(rememberChoice, BorderLayout.SOUTH);
    JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = pane.createDialog(
        KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
        Translator.translate("File_Open"));
    dialog.setVisible(true);
    dialog.dispose();
    Object value = pane.getValue();
    return value instanceof Integer ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
  }

  /**
   * @return The chosen extension, a key of the content type map.
   */
  public Object getSelectedItem() {
    return types.getSelectedValue();
  }

  public boolean isRememberChoice() {
    return rememberChoice.isSelected();
  }
}
