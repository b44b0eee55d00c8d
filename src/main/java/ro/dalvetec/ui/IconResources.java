package ro.dalvetec.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The program's icons. No art ships with it: every icon is a blank placeholder, but for the two
 * fold markers, a plain box with a minus (open fold) or a plus (folded).
 */
public class IconResources {

  public static final Icon EMPTY_ICON = blank();
  public static final Icon DEFAULT_ICON = blank();

  public static final Icon COLLAPSE_ALL_ICON = blank();
  public static final Icon EXPAND_ALL_ICON = blank();
  public static final Icon CUT_MENU_ICON = blank();
  public static final Icon CUT_SMALL_ICON = blank();
  public static final Icon COPY_MENU_ICON = blank();
  public static final Icon COPY_SMALL_ICON = blank();
  public static final Icon PASTE_MENU_ICON = blank();
  public static final Icon PASTE_SMALL_ICON = blank();
  public static final Icon UNDO_MENU_ICON = blank();
  public static final Icon UNDO_SMALL_ICON = blank();
  public static final Icon REDO_MENU_ICON = blank();
  public static final Icon REDO_SMALL_ICON = blank();
  public static final Icon DELETE_ICON = blank();
  public static final Icon MOVE_UP_ICON = blank();
  public static final Icon MOVE_DOWN_ICON = blank();
  public static final Icon DEMOTE_ICON = blank();
  public static final Icon EDIT_ATTRIBUTES_ICON = blank();
  public static final Icon INSERT_TOPIC_REFERENCE_ICON = blank();
  public static final Icon INSERT_TOPIC_GROUP_ICON = blank();
  public static final Icon TOPIC_HEADING_ICON = blank();
  public static final Icon OPEN_MAP_ICON = blank();

  public static final Icon closeOtherIcon = blank();
  public static final Icon closeOtherDisabledIcon = blank();
  public static final Icon collapseChildIcon = blank();
  public static final Icon collapseChildDisabledIcon = blank();
  public static final Icon expandChildIcon = blank();
  public static final Icon expandChildDisabledIcon = blank();
  public static final Icon expandAllIcon = blank();
  public static final Icon expandAllDisabledIcon = blank();

  /** The marker of an open fold. */
  public static final Icon foldStartIcon = foldMarker(false);
  /** The marker of a folded range. */
  public static final Icon foldEndIcon = foldMarker(true);

  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  private static Icon foldMarker(boolean plus) {
    BufferedImage image = new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    // Opaque inside, so a line drawn under the marker does not show through it.
    g.setColor(Color.white);
    g.fillRect(1, 1, 7, 7);
    g.setColor(Color.gray);
    g.drawRect(0, 0, 8, 8);
    g.drawLine(2, 4, 6, 4);
    if (plus) {
      g.drawLine(4, 2, 4, 6);
    }
    g.dispose();
    return new ImageIcon(image);
  }
}
