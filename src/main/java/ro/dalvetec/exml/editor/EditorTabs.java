package ro.dalvetec.exml.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ContainerListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

/**
 * The tabs of the editor area, one tab for each editor.
 */
public interface EditorTabs {

  JComponent getTabsComponent();

  void setVisible(boolean visible);

  void setBorder(Border border);

  Color getBackground();

  /**
   * Told when another tab is selected.
   */
  void addSelectionChangeListener(ChangeListener listener);

  /**
   * Told when tabs are added or removed.
   */
  void addContainerListener(ContainerListener listener);

  boolean isEmpty();

  /**
   * Adds a tab for the editor and selects it; an editor that has a tab only gets its title and
   * tooltip updated.
   */
  void addEditor(String contentType, String title, Icon icon, Component editor, String tooltip);

  void updateEditorContentType(Editor editor, String contentType);

  void updateEditorTitle(Editor editor, String title, String location);

  Component getSelectedEditorComponent();

  Component[] getEditorComponents();

  Component[] getOtherEditorComponents(Editor editor);

  void removeEditorComponent(Editor editor);

  /**
   * Selects the editor's tab, and the named page of the editor unless page is null.
   * @throws IllegalArgumentException When the editor has no tab.
   */
  void selectEditor(Component editor, String page);

  /**
   * Selects the tab of the editor at the URL.
   * @return <code>true</code> when there is such an editor.
   */
  boolean showEditor(TabView view, URL editorURL);

  void refresh();

  void revalidateLayout();

  /**
   * Takes every tab off the tabs component; the editors stay, for resetEditors to show again.
   */
  void clearPages();

  /**
   * Shows the tabs of all the editors again.
   */
  void resetEditors();
}
