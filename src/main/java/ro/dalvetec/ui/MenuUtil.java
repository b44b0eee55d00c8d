package ro.dalvetec.ui;

import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import ro.dalvetec.exml.ResourceBundleFactory;

/**
 * Helpers for menus.
 */
public class MenuUtil {

  /**
   * Adds the actions to the menu. Past the limit, the rest go into a "More" submenu when
   * moreSubmenu is set, and are left out otherwise.
   */
  public static void addItems(JPopupMenu menu, List items, boolean moreSubmenu, int limit) {
    JMenu more = null;
    for (int i = 0; i < items.size(); i++) {
      Action action = (Action) items.get(i);
      if (i < limit) {
        menu.add(action);
      } else if (moreSubmenu) {
        if (more == null) {
          more = new JMenu(ResourceBundleFactory.getInstance().getString("More"));
          menu.add(more);
        }
        more.add(action);
      }
    }
  }
}
