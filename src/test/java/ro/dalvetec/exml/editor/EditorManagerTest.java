/*
 * Tests the editor manager against the running program: before each test MainApplication.main
 * starts it and the manager is taken from the application context, and after each test stop closes
 * every editor unsaved and disposes the frame. Files are written to a JUnit temporary folder and
 * opened through the manager, and popup menu items, drops and gutter clicks are driven on the
 * event thread. Where a step shows a modal dialog, a Dialogs answer thread is started first and
 * the step then runs on the event thread, so the dialog's own event loop can run the answer.
 */
package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import ro.dalvetec.db.tree.DbSelection;
import ro.dalvetec.document.FoldingDocument;
import ro.dalvetec.document.folding.FoldManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainApplication;
import ro.dalvetec.exml.editor.css.CssEditor;
import ro.dalvetec.exml.editor.info.EditorInfo;
import ro.dalvetec.exml.editor.js.JavaScriptEditor;
import ro.dalvetec.exml.editor.plain.PlainTextEditor;
import ro.dalvetec.exml.editor.sql.SqlEditor;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.editor.xsl.XslEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.gutter.LineNumberScrollPane;
import ro.dalvetec.ui.DirectoryHistory;
import ro.dalvetec.ui.dnd.DropListener;
import ro.dalvetec.ui.dnd.flavors.TransferFlavors;
import ro.dalvetec.util.URLUtil;

public class EditorManagerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private EditorManager manager;


  @Before
  public void start() throws Exception {
    MainApplication.main(new String[0]);
    manager = ((MainApplication) ApplicationContext.getInstance()).getEditorManager();
  }

  @After
  public void stop() throws Exception {
    stop(manager);
  }

  /**
   * Closes the program's editors, unsaved, and its window.
   */
  public static void stop(EditorManager manager) throws Exception {
    // Marking each editor unmodified first means closeAllEditors has nothing to save, so it shows
    // no save prompt that no answer thread is waiting for.
    for (Editor editor : manager.getAllEditors()) {
      editor.setModificationState(0);
    }
    manager.closeAllEditors();
    SwingUtilities.invokeAndWait(() -> ((MainApplication) ApplicationContext.getInstance()).getFrame().dispose());
  }

  /**
   * Writes the text to a file of that name in the temporary folder and returns a URL built from
   * the canonical file, the form that editor locations are compared with in these tests.
   */
  private URL file(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    Files.writeString(f.toPath(), text);
    return URLUtil.correct(f.getCanonicalFile());
  }

  private String read(URL url) throws Exception {
    return Files.readString(URLUtil.getCanonicalFileFromFileUrl(url).toPath());
  }

  /**
   * Relies on openFile leaving the opened editor active; the returned editor is whichever one is
   * active afterwards.
   */
  private Editor open(String name, String text) throws Exception {
    manager.openFile(file(name, text));
    return manager.getActiveEditor();
  }

  /**
   * Inserts at offset 0, so the typed text comes before the file's text: typing "1" into "<a/>"
   * gives "1<a/>", which the save tests read back from disk.
   */
  private void type(Editor editor, String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> editor.getTextArea().insert(text, 0));
  }

  /**
   * Builds a fresh popup menu as the manager customizes it and clicks every item whose text
   * matches. It all runs inside invokeAndWait, so a dialog that an item shows is answered from the
   * event thread's nested loop.
   */
  private void popup(String item) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JPopupMenu menu = new JPopupMenu();
      manager.popupCustomizer.customizePopupMenu(menu, null, null, false);
      for (int i = 0; i < menu.getComponentCount(); i++) {
        if (menu.getComponent(i) instanceof JMenuItem
            && item.equals(((JMenuItem) menu.getComponent(i)).getText())) {
          ((JMenuItem) menu.getComponent(i)).doClick();
        }
      }
    });
  }

  @Test
  public void theStartOpensEachArgumentInOneEditorAndReusesIt() throws Exception {
    // Starts from no editors, so the count below holds only the editors for the two arguments.
    manager.closeAllEditors();
    URL a = file("a.xml", "<a/>");
    URL b = file("b.css", "b {}");
    MainApplication.main(new String[] {URLUtil.getDescription(a), URLUtil.getDescription(b)});
    // Fetched again after this second main call so the assertions use the manager the context now
    // returns.
    manager = ((MainApplication) ApplicationContext.getInstance()).getEditorManager();

    assertEquals(2, manager.getAllEditors().length);
    assertTrue(manager.getAllEditors()[0] instanceof XmlEditor);
    assertEquals("<a/>", manager.getAllEditors()[0].getTextArea().getText());
    // The last argument opened ends up active.
    assertTrue(manager.getActiveEditor() instanceof CssEditor);

    // Opening a file that is already open reuses its editor and activates it instead of adding a
    // third.
    manager.openFile(a);
    assertEquals(2, manager.getAllEditors().length);
    assertSame(manager.getAllEditors()[0], manager.getActiveEditor());
  }

  @Test
  public void eachContentTypeOpensItsOwnEditor() throws Exception {
    assertTrue(open("s.xsl", "<x/>") instanceof XslEditor);
    assertTrue(open("q.sql", "select 1") instanceof SqlEditor);
    assertTrue(open("c.js", "var a;") instanceof JavaScriptEditor);
    Editor text = open("n.txt", "plain");
    assertTrue(text instanceof PlainTextEditor);
    assertEquals("text/plain", text.getContentType());
  }

  @Test
  public void anUnknownExtensionAsksForItsContentTypeAndCanRememberIt() throws Exception {
    // The answer picks CSS in the content type list, ticks the checkbox that remembers the choice
    // and presses OK; the open runs on the event thread so that this dialog can show and be
    // answered.
    Dialogs.answer(dialog -> {
      Dialogs.find(dialog, JList.class, null).setSelectedValue("CSS", false);
      Dialogs.find(dialog, JCheckBox.class, null).setSelected(true);
      Dialogs.find(dialog, javax.swing.JButton.class, "OK").doClick();
    });
    assertTrue(Dialogs.onEventThread(() -> open("first.foo", "a {}")) instanceof CssEditor);
    // The remembered option is a flat array in which each extension is followed by its content
    // type, hence the lookup at the index after "foo".
    List<String> remembered = Arrays.asList(Options.getInstance().getStringArray("extensions"));
    assertEquals("text/css", remembered.get(remembered.indexOf("foo") + 1));

    // No answer thread is started here, so the remembered type has to be used without the dialog.
    assertTrue(open("second.foo", "b {}") instanceof CssEditor);

    // With no extension at all, the chosen content type is still returned.
    Dialogs.press("OK");
    // With the selection left as it is, OK yields "text/xml".
    assertEquals("text/xml", Dialogs.onEventThread(() -> ContentTypeChooser.chooseContentType(null, null)));
  }

  @Test
  public void openDocumentChoosesTheEditorByContentTypeAndShowsTheAskedPage() throws Exception {
    // The last argument names the page to show; the editor class still follows the file's content
    // type.
    Editor css = (Editor) manager.openDocument(file("b.css", "b {}"), null, true, "XML_Document");
    assertTrue(css instanceof CssEditor);
    assertEquals("XML_Document", css.getTextPage().getCurrentPage());
  }

  @Test
  public void aProjectFileAsksToOpenAsProject() throws Exception {
    URL project = file("p.xpr", "<project/>");
    Editor a = open("a.xml", "<a/>");

    // Answering Yes opens the .xpr file as the project instead of in an editor, so only a.xml's
    // editor remains.
    Dialogs.press("Yes");
    assertTrue(Dialogs.onEventThread(() -> manager.openFile(project)));
    assertEquals(1, manager.getAllEditors().length);
    // Add to project writes the active editor's location into the project file as a url attribute.
    popup("Add to project");
    assertTrue(read(project).contains("url=\"" + a.getEditorLocation() + "\""));

    // Answering No opens the same file in an ordinary XML editor at that location.
    Dialogs.press("No");
    Dialogs.onEventThread(() -> manager.openFile(project));
    assertTrue(manager.getActiveEditor() instanceof XmlEditor);
    assertEquals(project, manager.getActiveEditor().getEditorLocation());
  }

  @Test
  public void newEditorsAreUntitledAndNumberedInTheLastDirectory() throws Exception {
    // New untitled files are placed in the last directory, here the temporary folder.
    DirectoryHistory.getInstance().setLastDirectory(tmp.getRoot());
    Editor first = manager.createEditor("xml");
    Editor second = manager.createEditor("xml");

    String name = URLUtil.extractFileName(first.getEditorLocation());
    // The number sits between "Untitled" and the first dot: "Untitled3.xml" gives 3, and the
    // second editor must then be "Untitled4.xml".
    int number = Integer.parseInt(name.substring("Untitled".length(), name.indexOf('.')));
    assertEquals(URLUtil.correct(new File(tmp.getRoot().getCanonicalFile(), name)),
        first.getEditorLocation());
    assertEquals("Untitled" + (number + 1) + ".xml", URLUtil.extractFileName(second.getEditorLocation()));
    // A new editor starts from an XML declaration and counts as unmodified until typed in.
    assertTrue(first.isNew());
    assertTrue(first.getTextArea().getText().startsWith("<?xml"));
    assertEquals(0, first.getModificationState());
  }

  @Test
  public void closingOneModifiedFileAsksToSaveIt() throws Exception {
    Editor a = open("a.xml", "<a/>");
    // One insert sets the modification state to 1 and adds a star to the title.
    type(a, "<!-- c -->");
    assertEquals(1, a.getModificationState());
    assertEquals("a.xml*", a.getEditorTitle());

    // Cancel in the save prompt makes closeEditor return false and keeps the editor.
    Dialogs.press("Cancel");
    assertFalse(Dialogs.onEventThread(() -> manager.closeEditor(a)));
    assertEquals(1, manager.getAllEditors().length);

    // Yes saves before closing, so the file on disk holds the typed text before the original.
    Dialogs.press("Yes");
    popup("Close");
    assertEquals(0, manager.getAllEditors().length);
    assertEquals("<!-- c --><a/>", read(a.getEditorLocation()));
  }

  @Test
  public void closeAllListsTheModifiedFilesToSave() throws Exception {
    Editor a = open("a.xml", "<a/>");
    Editor b = open("b.xml", "<b/>");
    open("c.xml", "<c/>");
    type(a, "1");
    type(b, "2");

    // Only a and b are modified; Cancel in the list of files to save aborts the whole close,
    // leaving all three editors.
    Dialogs.press("Cancel");
    popup("Close All");
    assertEquals(3, manager.getAllEditors().length);

    // OK saves the listed files and closes everything, the unmodified c included.
    Dialogs.press("OK");
    popup("Close All");
    assertEquals(0, manager.getAllEditors().length);
    assertEquals("1<a/>", read(a.getEditorLocation()));
    assertEquals("2<b/>", read(b.getEditorLocation()));
  }

  @Test
  public void closeOthersKeepsTheActiveEditor() throws Exception {
    Editor a = open("a.xml", "<a/>");
    // With a single editor there are no others, so nothing changes.
    popup("Close Others");
    assertArrayEquals(new Editor[] {a}, manager.getAllEditors());

    open("b.xml", "<b/>");
    open("c.xml", "<c/>");
    // The editor kept is the active one, not the last opened.
    manager.activateEditor(a);
    popup("Close Others");
    assertArrayEquals(new Editor[] {a}, manager.getAllEditors());
  }

  @Test
  public void saveAllModifiedLeavesNewFilesAndSaveAllSavesThemToo() throws Exception {
    Editor a = open("a.xml", "<a/>");
    Editor untitled = manager.createEditor("xml");
    type(a, "1");
    type(untitled, "2");

    // saveAllModified saves files that exist but skips the new untitled one, which stays modified.
    manager.saveAllModified();
    assertEquals("1<a/>", read(a.getEditorLocation()));
    assertEquals(1, untitled.getModificationState());

    File chosen = new File(tmp.getRoot(), "chosen.xml");
    // saveAll asks where to save the untitled editor; the answer sets the file in the chooser and
    // approves it.
    Dialogs.answer(dialog -> {
      JFileChooser chooser = Dialogs.find(dialog, JFileChooser.class, null);
      chooser.setSelectedFile(chosen);
      chooser.approveSelection();
    });
    Dialogs.onEventThread(() -> {
      manager.saveAll();
      return null;
    });
    // The typed "2" went in before the template, so the file starts with "2<?xml", and the editor
    // then points at the chosen file and is no longer new.
    assertTrue(Files.readString(chosen.toPath()).startsWith("2<?xml"));
    assertEquals(URLUtil.correct(chosen.getCanonicalFile()), untitled.getEditorLocation());
    assertFalse(untitled.isNew());
  }

  @Test
  public void addAllToProjectListsEveryFile() throws Exception {
    Editor a = open("a.xml", "<a/>");
    Editor b = open("b.css", "b {}");
    popup("Add all to project");
    // The project written is project.xpr in the directory named by the exml.home system property.
    String project = Files.readString(new File(System.getProperty("exml.home"), "project.xpr").toPath());
    assertTrue(project.contains(a.getEditorLocation().toString()));
    assertTrue(project.contains(b.getEditorLocation().toString()));
  }

  @Test
  public void marksTakeTheFreeNamesThenRotate() throws Exception {
    // The text is 16 characters long so that every caret position used below exists.
    Editor a = open("a.xml", "0123456789abcdef");
    // Offsets 1 to 9 take the free names "1" to "9" in order.
    for (int i = 1; i <= 9; i++) {
      a.getTextArea().setCaretPosition(i);
      assertEquals(String.valueOf(i), manager.createNewMark().getName());
    }
    // With every name taken, the next marks reuse "1" and then "2", both at offset 12.
    a.getTextArea().setCaretPosition(12);
    assertEquals("1", manager.createNewMark().getName());
    assertEquals("2", manager.createNewMark().getName());

    // Mark "1" now points to 12, while "3" keeps its first offset, 3.
    manager.activateMark("1");
    assertEquals(12, a.getTextArea().getCaretPosition());
    manager.activateMark("3");
    assertEquals(3, a.getTextArea().getCaretPosition());
    manager.resetMarks();
    assertFalse(manager.hasMark("3"));
  }

  @Test
  public void editorInfosRestoreTheEditors() throws Exception {
    Editor a = open("a.xml", "<a/>");
    Editor b = open("b.css", "b {}");
    manager.activateEditor(a);
    // The infos follow editor order and flag the active one, here the first.
    EditorInfo[] infos = manager.getEditorInfos();
    assertTrue(infos[0].isActive());
    assertFalse(infos[1].isActive());

    manager.closeAllEditors();
    // Restoring reopens the editors in the same order and makes the flagged one active again.
    manager.restoreEditors(infos);
    assertEquals(a.getEditorLocation(), manager.getActiveEditor().getEditorLocation());
    assertEquals(b.getEditorLocation(), manager.getAllEditors()[1].getEditorLocation());
  }

  @Test
  public void editorsAreFoundByUrlAndContentType() throws Exception {
    Editor a = open("a.xml", "<a/>");
    Editor b = open("b.css", "b {}");
    // The content type lookup returns the matching locations, or null rather than an empty array
    // when none match.
    assertArrayEquals(new URL[] {b.getEditorLocation()}, manager.getEditorsByContentType("text/css"));
    assertNull(manager.getEditorsByContentType("text/html"));
    assertSame(a, manager.findEditorByURL(a.getEditorLocation()));
    // findEditorByURL returns the XML editor but null for the CSS one, while getEditorByLocation
    // and the string form getEditorByURL both find it.
    assertNull(manager.findEditorByURL(b.getEditorLocation()));
    assertSame(b, manager.getEditorByLocation(b.getEditorLocation()));
    assertSame(b, manager.getEditorByURL(b.getEditorLocation().toString()));
  }

  /**
   * Simulates a drop: the Transferable offers a single flavor and returns the data whatever flavor
   * is asked for. On the event thread the offset is turned into a point in the text area, and
   * every listener of the drop target manager that accepts the flavor imports the data there.
   */
  private void drop(Editor editor, int offset, DataFlavor flavor, Object data) throws Exception {
    Transferable transferable = new Transferable() {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {flavor};
      }

      public boolean isDataFlavorSupported(DataFlavor f) {
        return flavor.equals(f);
      }

      public Object getTransferData(DataFlavor f) {
        return data;
      }
    };
    Dialogs.onEventThread(() -> {
      Point at = editor.getTextArea().modelToView2D(offset).getBounds().getLocation();
      for (Object listener : manager.dropTargetManager.getListeners()) {
        if (((DropListener) listener).canImport(transferable.getTransferDataFlavors())) {
          ((DropListener) listener).importData(transferable, at, editor.getTextArea());
        }
      }
    });
  }

  @Test
  public void droppedNodesAndDatabaseSelectionsInsertTheirText() throws Exception {
    Editor xml = open("a.xml", "<a></a>");
    // Gives the text area a size so that drop can map the offset to a point.
    SwingUtilities.invokeAndWait(() -> xml.getTextArea().setSize(400, 200));
    Element node = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        .createElement("x");
    node.setAttribute("k", "1");
    // Offset 3 lies between "<a>" and "</a>", where the element is written as an empty tag with
    // its attribute.
    drop(xml, 3, TransferFlavors.NODE_FLAVOR, node);
    assertEquals("<a><x k=\"1\"/></a>", xml.getTextArea().getText());

    Editor sql = open("q.sql", "()");
    SwingUtilities.invokeAndWait(() -> sql.getTextArea().setSize(400, 200));
    // Dropping a selection of two columns between the brackets inserts their names separated by a
    // comma and a space.
    drop(sql, 1, TransferFlavors.DB_SELECTION_FLAVOR,
        new DbSelection(Arrays.asList("CUSTOMERS.NAME", "CUSTOMERS.ID")));
    assertEquals("(CUSTOMERS.NAME, CUSTOMERS.ID)", sql.getTextArea().getText());
  }

  @Test
  public void theTextPageFoldsByAClickInItsGutter() throws Exception {
    Editor a = open("a.xml", "<a>\n  <b/>\n</a>\n");
    Dialogs.onEventThread(() -> {
      // The first page is sized and laid out so the line number ruler has a width and the lines
      // have positions.
      LineNumberScrollPane pane = (LineNumberScrollPane) a.getTextPage().getPages().get(0);
      pane.setSize(400, 200);
      pane.doLayout();
      java.awt.Component ruler = pane.getRowHeader().getView();
      JTextArea text = a.getTextArea();
      int y = text.modelToView2D(0).getBounds().y + 2;
      int nextRow = text.modelToView2D(text.getLineStartOffset(1)).getBounds().y + 2;
      MouseEvent press = new MouseEvent(ruler, MouseEvent.MOUSE_PRESSED, 0,
          InputEvent.BUTTON1_DOWN_MASK, ruler.getWidth() - 4, y, 1, false, MouseEvent.BUTTON1);
      ruler.dispatchEvent(press);
      FoldManager folds = ((FoldingDocument) text.getDocument()).getFoldManager();
      assertTrue(folds.isFolded(2));
      // The view skips the hidden lines.
      assertEquals(nextRow, text.modelToView2D(text.getLineStartOffset(3)).getBounds().y + 2);
      // The same press again unfolds it.
      ruler.dispatchEvent(press);
      assertFalse(folds.isFolded(1));
    });
  }
}
