/*
 * Shows each editor component inside its own DockableFrame, one tab per frame, and keeps the
 * frames in a list beside the tabbed pane. The frames list is the record of open editors: isEmpty,
 * getEditorComponents and resetEditors read it, while clearPages only empties the tabbed pane.
 * Lookups by editor scan the frames for the one whose first content component is that editor. The
 * mouse listener shows the customized popup on a popup trigger and closes an editor on a middle
 * click. The tab placement is read from the options when the object is built and written back by
 * setTabLayout.
 */
package ro.dalvetec.exml.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.PopupMenuCustomizer;

import ro.dalvetec.exml.PageSetup;
import ro.dalvetec.exml.options.OptionsManager;
import ro.dalvetec.ui.swing.ExtendedPopupMenu;

/**
 * The editor tabs: each editor in a dockable frame, one tab per frame. A right click on a tab shows
 * the popup that the popup customizer fills; a middle click closes the tab's editor. The tab
 * placement (top, bottom, left, right) is kept in the options under the layout key.
 */
public class EditorTabsImpl implements EditorTabs {

  private final PopupMenuCustomizer popupCustomizer;

  /**
   * Options key of the placement string; the constructor reads it and setTabLayout writes it.
   */
  private final String layoutKey;

  private final JTabbedPane tabs = new JTabbedPane();

  /**
   * Frames in the order editors were added, kept through clearPages so that resetEditors can
   * rebuild the tabs.
   */
  private final List<DockableFrame> frames = new ArrayList<DockableFrame>();

  public EditorTabsImpl(JFrame frame, PopupMenuCustomizer popupCustomizer, String layoutKey) {
    this.popupCustomizer = popupCustomizer;
    this.layoutKey = layoutKey;
    tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    // With no stored option the placement is "top"; an unknown string also ends up as TOP in
    // applyTabLayout.
    applyTabLayout(OptionsManager.getInstance().getString(layoutKey, "top"));
    tabs.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // The popup is checked on both press and release because which of the two reports
        // isPopupTrigger depends on the platform.
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        // indexAtLocation gives -1 off any tab, so a middle click on the empty tab strip closes
        // nothing.
        int index = tabs.indexAtLocation(e.getX(), e.getY());
        if (index != -1 && SwingUtilities.isMiddleMouseButton(e)) {
          closeEditorTab(getEditor(index));
        }
      }
    });
  }

  private void showPopup(MouseEvent e) {
    int index = tabs.indexAtLocation(e.getX(), e.getY());
    if (e.isPopupTrigger() && index != -1) {
      // The clicked tab is selected first, so the popup opens over the editor that was clicked
      // rather than the one showing before.
      tabs.setSelectedIndex(index);
      ExtendedPopupMenu menu = new ExtendedPopupMenu();
      popupCustomizer.customizePopupMenu(menu, null, (DockableFrame) tabs.getComponentAt(index), false);
      menu.show(tabs, e.getX(), e.getY());
    }
  }

  /**
   * @return The page setup the editors print with; none here.
   */
  protected PageSetup getPageSetup() {
    return null;
  }

  /**
   * Closes the editor of a tab.
   */
  protected void closeEditorTab(Editor editor) {
    editor.close(true);
  }

  /**
   * Places the tabs ("top", "bottom", "left" or "right") and remembers the placement.
   */
  public void setTabLayout(String layout) {
    // The layout is applied and then stored as given, so a string such as "middle" is saved yet
    // shown as top.
    applyTabLayout(layout);
    OptionsManager.getInstance().setString(layoutKey, layout);
  }

  private void applyTabLayout(String layout) {
    int placement = JTabbedPane.TOP;
    if ("bottom".equals(layout)) {
      placement = JTabbedPane.BOTTOM;
    } else if ("left".equals(layout)) {
      placement = JTabbedPane.LEFT;
    } else if ("right".equals(layout)) {
      placement = JTabbedPane.RIGHT;
    }
    tabs.setTabPlacement(placement);
  }

  public JComponent getTabsComponent() {
    return tabs;
  }

  public void setVisible(boolean visible) {
    tabs.setVisible(visible);
  }

  public void setBorder(Border border) {
    tabs.setBorder(border);
  }

  public Color getBackground() {
    return tabs.getBackground();
  }

  public void addSelectionChangeListener(ChangeListener listener) {
    tabs.addChangeListener(listener);
  }

  public void addContainerListener(ContainerListener listener) {
    tabs.addContainerListener(listener);
  }

  public boolean isEmpty() {
    // Based on frames, so after clearPages this stays false even though the tabbed pane shows no
    // tabs.
    return frames.isEmpty();
  }

  public void addEditor(String contentType, String title, Icon icon, Component editor, String tooltip) {
    // Editors are matched by identity, so adding the same component twice only retitles its tab
    // and selects it, with no duplicate tab.
    DockableFrame dockable = getFrame(editor);
    if (dockable == null) {
      dockable = new DockableFrame(tooltip);
      dockable.getContentPane().add(editor);
      dockable.putClientProperty("contentType", contentType);
      frames.add(dockable);
      tabs.addTab(title, icon, dockable, tooltip);
    } else {
      updateEditorTitle((Editor) editor, title, tooltip);
    }
    // Both branches end with the editor's frame selected.
    tabs.setSelectedComponent(dockable);
  }

  public void updateEditorContentType(Editor editor, String contentType) {
    DockableFrame dockable = getFrame(editor);
    if (dockable != null) {
      dockable.putClientProperty("contentType", contentType);
    }
  }

  public void updateEditorTitle(Editor editor, String title, String location) {
    // An editor without a frame gives -1 from indexOfComponent, and nothing changes.
    int index = tabs.indexOfComponent(getFrame(editor));
    if (index != -1) {
      tabs.setTitleAt(index, title);
      tabs.setToolTipTextAt(index, location);
      // The location stored as the frame's name is what resetEditors later reads back as the tab
      // tooltip.
      tabs.getComponentAt(index).setName(location);
    }
  }

  public Component getSelectedEditorComponent() {
    int index = tabs.getSelectedIndex();
    // A selected index of -1, for example after clearPages, gives null.
    return index == -1 ? null : getEditor(index);
  }

  public Component[] getEditorComponents() {
    // The array follows the order the frames were added, which is not necessarily the current
    // order of the tabs.
    Component[] editors = new Component[frames.size()];
    for (int i = 0; i < editors.length; i++) {
      editors[i] = frames.get(i).getContentPane().getComponent(0);
    }
    return editors;
  }

  public Component[] getOtherEditorComponents(Editor editor) {
    List<Component> others = new ArrayList<Component>();
    for (Component c : getEditorComponents()) {
      if (c != editor) {
        others.add(c);
      }
    }
    return others.toArray(new Component[0]);
  }

  public void removeEditorComponent(Editor editor) {
    DockableFrame dockable = getFrame(editor);
    if (dockable != null) {
      // Frame list and tabbed pane are updated together; otherwise getEditorComponents would still
      // return the removed editor.
      frames.remove(dockable);
      tabs.remove(dockable);
    }
  }

  public void selectEditor(Component editor, String page) {
    DockableFrame dockable = getFrame(editor);
    if (dockable == null) {
      // Unlike the other lookups, which ignore an unknown editor, selecting one throws.
      throw new IllegalArgumentException("No tab for the editor: " + editor);
    }
    tabs.setSelectedComponent(dockable);
    if (page != null) {
      ((Editor) editor).getTextPage().showPage(page);
    }
  }

  public boolean showEditor(TabView view, URL editorURL) {
    for (Component editor : getEditorComponents()) {
      // The first editor whose location equals the URL is selected, and the search stops there.
      if (editorURL.equals(((Editor) editor).getEditorLocation())) {
        selectEditor(editor, null);
        return true;
      }
    }
    return false;
  }

  public void refresh() {
    tabs.revalidate();
    tabs.repaint();
  }

  public void revalidateLayout() {
    tabs.revalidate();
  }

  public void clearPages() {
    // Only the tabs go; frames is untouched, so resetEditors can restore every editor.
    tabs.removeAll();
  }

  public void resetEditors() {
    // The tabs are cleared first so that calling this without clearPages does not duplicate them;
    // they are rebuilt in frame order with each editor's current title and icon.
    tabs.removeAll();
    for (DockableFrame dockable : frames) {
      Editor editor = (Editor) dockable.getContentPane().getComponent(0);
      tabs.addTab(editor.getEditorTitle(), editor.getEditorIcon(), dockable,
          dockable.getName());
    }
  }

  private DockableFrame getFrame(Component editor) {
    for (DockableFrame dockable : frames) {
      // Checking the count first keeps a frame with an empty content pane from throwing an
      // exception.
      if (dockable.getContentPane().getComponentCount() > 0
          && dockable.getContentPane().getComponent(0) == editor) {
        return dockable;
      }
    }
    return null;
  }

  private Editor getEditor(int index) {
    return (Editor) ((DockableFrame) tabs.getComponentAt(index)).getContentPane().getComponent(0);
  }
}
