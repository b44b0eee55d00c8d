/*
 * Starts the whole application on a temporary ditamap and drives its DITA Maps Manager tree
 * through the tree's popup menu, checking both the tree's shape and the map editor's text. Every
 * Swing call goes through SwingUtilities.invokeAndWait. Menu items are reached by simulating a
 * right click on the selected row, and a click waits for any dialog answers queued with answer().
 * structure() flattens the tree to a string, so one assertEquals checks a whole shape.
 */
package ro.dalvetec.ecss.dita.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.AuthorClipboardTransferable;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainApplication;
import ro.dalvetec.exml.editor.Dialogs;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorManagerTest;

/**
 * The DITA Maps Manager of the running program, driven through its tree's popup menu.
 */
public class DitaMapsManagerTest {

  /**
   * The group's only reference points at topics/missing.dita, a file start() never writes; several
   * tests compare the editor text with MAP exactly after moving or undoing back.
   */
  private static final String MAP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<map title=\"Guide\">\n"
      + "  <topicref href=\"topics/intro.dita\" navtitle=\"Intro\"/>\n"
      + "  <topichead navtitle=\"Tasks\">\n"
      + "    <topicref href=\"topics/install.dita\" navtitle=\"Install\"/>\n"
      + "  </topichead>\n"
      + "  <topicgroup>\n"
      + "    <topicref href=\"topics/missing.dita\" navtitle=\"Missing\"/>\n"
      + "  </topicgroup>\n"
      + "</map>\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private EditorManager manager;

  private Editor mapEditor;

  private DitaMapsTree tree;

  /**
   * An answer thread can queue another answer from inside its dialog, as the invalid-name test
   * does, so the list must accept adds while click() drains it.
   */
  private final List<Thread> answers = new CopyOnWriteArrayList<Thread>();


  @Before
  public void start() throws Exception {
    File topics = tmp.newFolder("topics");
    Files.writeString(new File(topics, "intro.dita").toPath(), "<topic id=\"intro\"><title>Intro</title></topic>");
    Files.writeString(new File(topics, "install.dita").toPath(), "<topic id=\"install\"/>");
    File map = new File(tmp.getRoot(), "guide.ditamap");
    Files.writeString(map.toPath(), MAP);
    MainApplication.main(new String[] {map.getPath()});
    MainApplication application = (MainApplication) ApplicationContext.getInstance();
    manager = application.getEditorManager();
    mapEditor = manager.getActiveEditor();
    SwingUtilities.invokeAndWait(() -> tree = Dialogs.find(application.getFrame(), DitaMapsTree.class, null));
  }

  @After
  public void stop() throws Exception {
    EditorManagerTest.stop(manager);
  }

  private String label(Object node) {
    return tree.convertValueToText(node, false, false, false, 0, false);
  }

  /**
   * @return The map as the tree shows it, such as "Guide(Intro,Tasks(Install))".
   */
  private String structure() throws Exception {
    // An empty invokeAndWait lets events already queued on the event thread run before the model
    // is read.
    SwingUtilities.invokeAndWait(() -> { });
    return structure((TreeNode) tree.getModel().getRoot());
  }

  /**
   * Each node becomes its label followed by its children's strings in parentheses, so a leaf stays
   * bare and Tasks with the one child Install gives Tasks(Install).
   */
  private String structure(TreeNode node) {
    List<String> children = new ArrayList<String>();
    for (int i = 0; i < node.getChildCount(); i++) {
      children.add(structure(node.getChildAt(i)));
    }
    return label(node) + (children.isEmpty() ? "" : "(" + String.join(",", children) + ")");
  }

  private String text() {
    return mapEditor.getTextArea().getText();
  }

  /**
   * Selects the nodes of these labels.
   */
  private void select(String... labels) throws Exception {
    // Every node whose label matches is selected, so a label shown twice selects both; makeVisible
    // expands the ancestors so that each path can be shown.
    SwingUtilities.invokeAndWait(() -> {
      List<TreePath> paths = new ArrayList<TreePath>();
      for (String label : labels) {
        Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
        while (nodes.hasMoreElements()) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
          if (label.equals(label(node))) {
            paths.add(new TreePath(node.getPath()));
            tree.makeVisible(paths.get(paths.size() - 1));
          }
        }
      }
      tree.setSelectionPaths(paths.toArray(new TreePath[0]));
    });
  }

  /**
   * @return The item of the tree's popup menu, opened by a right click on the selected row.
   */
  private JMenuItem item(String text) {
    // A press two pixels inside the selected row, flagged as a popup trigger with the third
    // button, opens the tree's popup; the menu is taken from MenuSelectionManager and closed at
    // once; callers run this on the event thread.
    Rectangle row = tree.getPathBounds(tree.getSelectionPath());
    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
        InputEvent.BUTTON3_DOWN_MASK, row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
    MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
    JPopupMenu popup = (JPopupMenu) path[0];
    MenuSelectionManager.defaultManager().clearSelectedPath();
    for (Component c : popup.getComponents()) {
      if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
        return (JMenuItem) c;
      }
    }
    throw new AssertionError("No item " + text);
  }

  private boolean enabled(String text) throws Exception {
    boolean[] enabled = new boolean[1];
    SwingUtilities.invokeAndWait(() -> enabled[0] = item(text).isEnabled());
    return enabled[0];
  }

  /**
   * Clicks the popup item, waits for the dialogs it opens to be answered and for the tree.
   */
  private void click(String text) throws Exception {
    // The loop re-reads the list, so an answer queued by another answer is waited for too; each
    // join gives up after ten seconds.
    SwingUtilities.invokeAndWait(() -> item(text).doClick());
    while (!answers.isEmpty()) {
      answers.remove(0).join(10000);
    }
    SwingUtilities.invokeAndWait(() -> { });
  }

  /**
   * Answers the next dialog of that title; the next click waits for the answer.
   */
  private void answer(String title, Consumer<JDialog> how) {
    // Must be called before the click that opens the dialog, since click() only waits for answers
    // already queued.
    answers.add(Dialogs.answer(title, how));
  }

  @Test
  public void theViewShowsTheMapAndOpensItsEntriesAndTheMap() throws Exception {
    // Topic references show their navtitle, the map its title, and the group, having neither, its
    // element name.
    assertEquals("Guide(Intro,Tasks(Install),topicgroup(Missing))", structure());

    select("Intro");
    click("Open in Editor");
    assertTrue(manager.getActiveEditor().getEditorLocation().getPath().endsWith("topics/intro.dita"));

    // With intro.dita now active and Intro still selected, the reference to the current file goes
    // after Intro, with an href relative to the map and no navtitle.
    click("Insert Reference to the Current File...");
    assertTrue(text().contains("navtitle=\"Intro\"/>\n  <topicref href=\"topics/intro.dita\"/>\n  <topichead"));

    click("Open Map in Editor");
    assertSame(mapEditor, manager.getActiveEditor());
  }

  @Test
  public void moveAndDemoteAreOneStepOfTheMapsUndoAndRedo() throws Exception {
    select("Intro");
    click("Move Down");
    // Move Down puts Intro after its next sibling Tasks, in the text as well, and keeps Intro
    // selected; Move Up gives back MAP exactly.
    assertEquals("Guide(Tasks(Install),Intro,topicgroup(Missing))", structure());
    assertTrue(text().contains("  </topichead>\n  <topicref href=\"topics/intro.dita\" navtitle=\"Intro\"/>\n  <topicgroup>"));
    assertEquals("Intro", label(tree.getSelectionPath().getLastPathComponent()));
    click("Move Up");
    assertEquals(MAP, text());

    select("Tasks");
    click("Demote");
    // Demote makes Tasks a child of its previous sibling Intro; one Undo restores MAP and one Redo
    // the demoted text, so the demotion counts as a single step.
    assertEquals("Guide(Intro(Tasks(Install)),topicgroup(Missing))", structure());
    String demoted = text();
    click("Undo");
    assertEquals(MAP, text());
    click("Redo");
    assertEquals(demoted, text());
    assertEquals(1, mapEditor.getModificationState());
  }

  @Test
  public void cutCopyAndPasteGoThroughTheSystemClipboard() throws Exception {
    select("Intro");
    click("Cut");
    assertEquals("Guide(Tasks(Install),topicgroup(Missing))", structure());
    assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(
        AuthorClipboardTransferable.AUTHOR_FLAVOR));

    select("Install");
    click("Paste After");
    // Paste After inserts the clipboard node as the next sibling inside Tasks and selects the
    // pasted node.
    assertEquals("Guide(Tasks(Install,Intro),topicgroup(Missing))", structure());
    assertEquals("Intro", label(tree.getSelectionPath().getLastPathComponent()));

    select("Missing");
    click("Copy");
    select("Tasks");
    // The copied Missing stays on the clipboard and is pasted twice: before Tasks at the top
    // level, then into Intro, which turns Intro's empty element into one with start and end tags.
    click("Paste Before");
    select("Intro");
    click("Paste");
    assertEquals("Guide(Missing,Tasks(Install,Intro(Missing)),topicgroup(Missing))", structure());
    assertTrue(text().contains("navtitle=\"Intro\">\n      <topicref href=\"topics/missing.dita\" navtitle=\"Missing\"/>\n    </topicref>"));
  }

  @Test
  public void deleteAndTheInsertsThatAskForWhatTheyNeed() throws Exception {
    select("Tasks");
    click("Delete");
    assertEquals("Guide(Intro,topicgroup(Missing))", structure());

    select("Intro");
    // Insert Topic Heading takes its title from an Input dialog; the heading Chapter goes after
    // the selected Intro.
    answer("Input", d -> {
      Dialogs.find(d, JTextField.class, null).setText("Chapter");
      Dialogs.press(d, "OK");
    });
    click("Insert Topic Heading...");
    assertEquals("Guide(Intro,Chapter,topicgroup(Missing))", structure());

    select("Guide");
    // With the root selected, the new group is added as its last child.
    click("Insert Topic Group");
    assertEquals("Guide(Intro,Chapter,topicgroup(Missing),topicgroup)", structure());

    select("Intro");
    answer("Open", d -> {
      JFileChooser chooser = Dialogs.find(d, JFileChooser.class, null);
      chooser.setSelectedFile(new File(tmp.getRoot(), "topics/install.dita"));
      chooser.approveSelection();
    });
    click("Insert Topic Reference...");
    assertTrue(text().contains("navtitle=\"Intro\"/>\n  <topicref href=\"topics/install.dita\"/>\n  <topichead navtitle=\"Chapter\"/>"));
  }

  @Test
  public void editAttributesWritesTheChangesIntoTheMapAndReportsInvalidNames() throws Exception {
    select("Intro");
    answer("Edit Attributes", d -> {
      JTable table = Dialogs.find(d, JTable.class, null);
      // In this dialog the cell at row 1, column 1 holds navtitle's value, and row 2 is filled in
      // as the new attribute scope=local.
      table.setValueAt("Start", 1, 1);
      table.setValueAt("scope", 2, 0);
      table.setValueAt("local", 2, 1);
      Dialogs.press(d, "OK");
    });
    click("Edit Attributes");
    assertTrue(text().contains("<topicref href=\"topics/intro.dita\" navtitle=\"Start\" scope=\"local\"/>"));
    assertEquals("Guide(Start,Tasks(Install),topicgroup(Missing))", structure());

    String[] error = new String[1];
    // The invalid name makes OK open an Error dialog; its answer reads the message, closes the
    // error and cancels the edit, so the text keeps only the earlier change.
    answer("Edit Attributes", d -> {
      Dialogs.find(d, JTable.class, null).setValueAt("1bad", 3, 0);
      answer("Error", e -> {
        error[0] = Dialogs.find(e, JOptionPane.class, null).getMessage().toString();
        Dialogs.press(e, "OK");
        Dialogs.press(d, "Cancel");
      });
      Dialogs.press(d, "OK");
    });
    click("Edit Attributes");
    assertEquals("Invalid attribute name: 1bad", error[0]);
    assertTrue(text().contains("navtitle=\"Start\" scope=\"local\"/>"));
  }

  @Test
  public void openingAMissingTargetReportsIt() throws Exception {
    select("Missing");
    String[] error = new String[1];
    answer("Error", e -> {
      error[0] = Dialogs.find(e, JOptionPane.class, null).getMessage().toString();
      Dialogs.press(e, "OK");
    });
    click("Open in Editor");
    assertTrue(error[0], error[0].contains("does not exist"));
    assertSame(mapEditor, manager.getActiveEditor());
  }

  @Test
  public void expandAllAndCollapseAllKeepTheRootOpen() throws Exception {
    select("Guide");
    click("Expand all");
    // The six rows are Guide, Intro, Tasks, Install, topicgroup and Missing; after Collapse All
    // four remain, the root and its three children.
    assertEquals(6, tree.getRowCount());
    click("Collapse All");
    assertEquals(4, tree.getRowCount());
  }

  @Test
  public void theEnableRulesFollowTheSelection() throws Exception {
    // On the root, nothing that removes or moves a node is on, nor Undo before any edit, while the
    // map-wide items are on.
    select("Guide");
    assertFalse(enabled("Delete") || enabled("Cut") || enabled("Copy") || enabled("Open in Editor"));
    assertFalse(enabled("Move Up") || enabled("Move Down") || enabled("Demote") || enabled("Undo"));
    assertTrue(enabled("Paste") && enabled("Edit Attributes") && enabled("Open Map in Editor"));

    select("Intro");
    assertTrue(enabled("Delete") && enabled("Cut") && enabled("Copy") && enabled("Open in Editor"));
    assertTrue(enabled("Move Down"));
    // Intro is the first child, so it has no previous sibling to move above or to be demoted
    // under.
    assertFalse(enabled("Move Up") || enabled("Demote"));

    select("Tasks");
    assertTrue(enabled("Demote") && enabled("Move Up"));
    assertFalse(enabled("Open in Editor"));

    select("Intro", "topicgroup");
    assertTrue(enabled("Delete"));
    // Delete still works on two selected nodes, while moving, editing attributes and pasting after
    // are off for this multiple selection.
    assertFalse(enabled("Move Down") || enabled("Edit Attributes") || enabled("Paste After"));

    select("Guide", "Intro");
    // Once the root is in the selection, Delete, Cut and Copy are off, even though Intro alone
    // allows them.
    assertFalse(enabled("Delete") || enabled("Cut") || enabled("Copy"));
  }
}
