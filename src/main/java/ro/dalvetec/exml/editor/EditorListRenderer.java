/*
 * Renders each list entry, which has to be an Editor, as a label showing the description of the
 * editor's location next to the editor's icon.
 */
package ro.dalvetec.exml.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import ro.dalvetec.util.URLUtil;

/**
 * Shows an editor in a list by its location.
 */
public class EditorListRenderer extends DefaultListCellRenderer {

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    // Any other value fails this cast; the superclass sets text, colors and border from the
    // location description first, then the icon is set on the same label.
    Editor editor = (Editor) value;
    super.getListCellRendererComponent(list, URLUtil.getDescription(editor.getEditorLocation()),
        index, isSelected, cellHasFocus);
    setIcon(editor.getEditorIcon());
    return this;
  }
}
