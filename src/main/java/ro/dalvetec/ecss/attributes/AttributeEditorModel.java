package ro.dalvetec.ecss.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;

/**
 * The attributes of an element as a table of names and values, for editing. The last row is
 * empty: a name written there adds an attribute; a name cleared removes one. Its cells are
 * editable while the editor's text is.
 */
public class AttributeEditorModel extends AbstractTableModel {

  private final XmlEditor editor;

  private final List<String[]> rows = new ArrayList<String[]>();

  /**
   * @param editor The editor of the element's document.
   */
  public AttributeEditorModel(XmlEditor editor) {
    this.editor = editor;
  }

  /**
   * Shows the attributes of the element.
   */
  public void setElement(AuthorElementNode element) {
    rows.clear();
    for (Map.Entry<String, String> attribute : element.getAttributes().entrySet()) {
      rows.add(new String[] {attribute.getKey(), attribute.getValue()});
    }
    rows.add(new String[] {"", ""});
    fireTableDataChanged();
  }

  /**
   * @return The attributes of the rows that have a name, in the order of the rows.
   */
  public Map<String, String> getAttributes() {
    Map<String, String> attributes = new LinkedHashMap<String, String>();
    for (String[] row : rows) {
      if (!row[0].isEmpty()) {
        attributes.put(row[0], row[1]);
      }
    }
    return attributes;
  }

  /**
   * @return The first name that is no XML name, null when there is none.
   */
  public String getInvalidName() {
    for (String name : getAttributes().keySet()) {
      if (!name.matches("[\\p{L}_:][\\p{L}\\p{Nd}._:-]*")) {
        return name;
      }
    }
    return null;
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int column) {
    return ResourceBundleFactory.getInstance().getString(column == 0 ? "Name" : "Value");
  }

  public Object getValueAt(int row, int column) {
    return rows.get(row)[column];
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return editor.getTextArea().isEditable();
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    rows.get(row)[column] = value.toString().trim();
    if (row == rows.size() - 1 && !rows.get(row)[0].isEmpty()) {
      rows.add(new String[] {"", ""});
      fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }
  }
}
