/*
 * Shows one element's attributes in a table inside a modal dialog placed just below a row. The
 * provider's model is pointed at the element before the table is built, so the table edits that
 * element's attributes. "OK" commits any cell being edited and checks the names. It then writes
 * the attributes through the controller only if they changed. "Cancel" closes the dialog without
 * writing anything.
 */
package ro.dalvetec.ecss.component.outline.attributes.editor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.attributes.AttributeEditorModel;
import ro.dalvetec.ecss.component.AttributeMessageListener;
import ro.dalvetec.ecss.component.AttributeModelProvider;
import ro.dalvetec.ecss.document.AuthorDocumentController;
import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.exml.ResourceBundleFactory;

/**
 * The dialog that edits the attributes of an element.
 */
public class AttributeEditorDialogs {

  /**
   * The class keeps no per-call state, so this one shared instance serves every caller.
   */
  private static final AttributeEditorDialogs INSTANCE = new AttributeEditorDialogs();

  private static ActionResourceBundle messages = ResourceBundleFactory.getInstance();

  public static AttributeEditorDialogs getInstance() {
    return INSTANCE;
  }

  /**
   * Shows the element's attributes in a modal dialog below the row at the location; "OK" writes
   * the changed attributes into the document through the controller. An invalid name is told to
   * the message listener and the dialog stays.
   * @param rowHeight The height of the row the dialog is shown at.
   */
  public void showAttributesEditor(JComponent parent, final AuthorDocumentController controller,
      final AttributeMessageListener messageListener, AttributeModelProvider modelProvider,
      final AuthorElementNode element, int x, int y, int rowHeight) {
    final AttributeEditorModel model = modelProvider.getAttributeModel();
    // This must come before the JTable is created, because the table reads its rows from the model
    // straight away.
    model.setElement(element);
    final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(parent),
        messages.getString("Edit_attributes"), Dialog.ModalityType.APPLICATION_MODAL);
    final JTable table = new JTable(model);
    JButton ok = new JButton(messages.getString("OK"));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A value still being typed sits in the cell editor and not yet in the model; stopping the
        // edit first means it is validated and saved rather than lost.
        if (table.isEditing()) {
          table.getCellEditor().stopCellEditing();
        }
        String invalidName = model.getInvalidName();
        if (invalidName != null) {
          messageListener.showMessage(messages.getString("Invalid_attribute_name") + ": " + invalidName);
          return;
        }
        try {
          // Nothing is written when the attributes are unchanged, so pressing "OK" without edits
          // leaves the document untouched.
          if (!model.getAttributes().equals(element.getAttributes())) {
            controller.setAttributes(element, model.getAttributes());
          }
          // The dialog closes only after a successful write; on a BadLocationException it stays
          // open and the message is shown instead.
          dialog.dispose();
        } catch (BadLocationException ex) {
          messageListener.showMessage(ex.getMessage());
        }
      }
    });
    JButton cancel = new JButton(messages.getString("Cancel"));
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    // Pressing Enter in the dialog triggers "OK".
    dialog.getRootPane().setDefaultButton(ok);
    dialog.setSize(360, 220);
    // For example, a row at y = 100 with height 20 puts the dialog's top edge at 120, right under
    // the row.
    dialog.setLocation(x, y + rowHeight);
    // The dialog is application-modal, so this call blocks until "OK" or "Cancel" disposes it.
    dialog.setVisible(true);
  }
}
