package ro.dalvetec.ui.swing;

import javax.swing.JPopupMenu;

/**
 * The popup menu of the program's components.
 */
public class ExtendedPopupMenu extends JPopupMenu {
}
