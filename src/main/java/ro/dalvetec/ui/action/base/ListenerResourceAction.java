package ro.dalvetec.ui.action.base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import ro.dalvetec.exml.ActionResourceBundle;

/**
 * A resource bundle action that hands its events to an action listener.
 */
public class ListenerResourceAction extends ResourceBundleAction {

  private ActionListener actionListener;

  /**
   * @param actionListener Does the action; may be set later with
   * {@link #setActionListener(ActionListener)}.
   */
  public ListenerResourceAction(ActionResourceBundle bundle, String name, Icon menuIcon,
      Icon smallIcon, String category, ActionListener actionListener) {
    super(bundle, name, menuIcon, smallIcon, category, false);
    this.actionListener = actionListener;
  }

  public void setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
  }

  public void actionPerformed(ActionEvent e) {
    actionListener.actionPerformed(e);
  }
}
