/*
 * Opens a temporary XML file in a full MainApplication, finds its NodeTree, and runs the tree's
 * popup-menu TreeActions on selected paths. Each test checks the editor text, the tree selection
 * and the actions' enabled state that result. Paths are built by child indexes from the model
 * root, which is the document node, so path(0) is catalog and path(0, 0) is book b1. Where one
 * step's effects must be visible to the next, the work is split across several onEventThread
 * calls. Copy and paste go through the system clipboard.
 */
package ro.dalvetec.ui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ro.dalvetec.exml.editor.Dialogs.onEventThread;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;

import ro.dalvetec.exml.MainApplication;
import ro.dalvetec.exml.editor.Dialogs;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.tree.actions.TreeAction;
import ro.dalvetec.util.URLUtil;

/**
 * The tree editor of the program: its actions through the tree, context and editor, the enable
 * rules, and the tree following the editor's text and caret.
 */
public class TreeEditorTest {

  /**
   * Catalog carries a default namespace and a version attribute; each book holds one title whose
   * text is One or Two.
   */
  private static final String XML = "<?xml version=\"1.0\"?>\n<catalog xmlns=\"urn:cat\" version=\"2\">\n"
      + "  <book id=\"b1\"><title>One</title></book>\n  <book id=\"b2\"><title>Two</title></book>\n</catalog>\n";

  private MainApplication application;

  private NodeTree tree;

  private Editor editor;

  @Before
  public void open() throws Exception {
    final File file = File.createTempFile("tree", ".xml");
    file.deleteOnExit();
    Files.write(file.toPath(), XML.getBytes(StandardCharsets.UTF_8));
    onEventThread(() -> {
      application = new MainApplication();
      application.getEditorManager().openFile(URLUtil.correct(file));
      editor = application.getEditorManager().getActiveEditor();
      tree = Dialogs.find(application.getFrame(), NodeTree.class, null);
    });
    // A second, empty pass through the event thread lets work queued by the first pass run before
    // the test starts.
    onEventThread(() -> { });
  }

  @After
  public void close() throws Exception {
    onEventThread(() -> application.getFrame().dispose());
  }

  @Test
  public void insertCommentGoesIntoTheTextAndIsSelected() throws Exception {
    // The caret after the insertion moves with it, which leaves the tree's selection alone.
    onEventThread(() -> editor.getTextArea().setCaretPosition(XML.length()));
    onEventThread(() -> {
      // Book b1; the new comment becomes its first child, right after its start tag.
      tree.setSelectionPath(path(0, 0));
      perform("Insert Comment");
      assertEquals(XML.replace("<book id=\"b1\">", "<book id=\"b1\"><!---->"), text());
    });
    onEventThread(() -> {
      Node selected = (Node) tree.getSelectionPath().getLastPathComponent();
      assertEquals(Node.COMMENT_NODE, selected.getNodeType());
      assertEquals("book", selected.getParentNode().getNodeName());
      // One undo removes the whole insertion.
      editor.getTextPage().getUndoManager().undo();
      assertEquals(XML, text());
    });
  }

  @Test
  public void copiedNodePastesIntoTheSelectedElement() throws Exception {
    onEventThread(() -> {
      // Title One is copied, then pasted into book b2, where it becomes b2's first child and is
      // selected at path(0, 1, 0).
      tree.setSelectionPath(path(0, 0, 0));
      tree.getTransferHandler().exportToClipboard(tree,
          Toolkit.getDefaultToolkit().getSystemClipboard(), TransferHandler.COPY);
      tree.setSelectionPath(path(0, 1));
      perform("Paste");
      // The copy declares the namespace it is in.
      assertEquals(XML.replace("b2\">", "b2\"><title xmlns=\"urn:cat\">One</title>"), text());
      assertEquals(path(0, 1, 0), tree.getSelectionPath());
      assertEquals("One", ((Node) tree.getSelectionPath().getLastPathComponent()).getTextContent());
      // On the document node a comment goes after the root element, at the end of the text.
      tree.setSelectionPath(path(0, 0));
      perform("Insert Comment");
      tree.setSelectionPath(path(0, 0, 0));
      tree.getTransferHandler().exportToClipboard(tree,
          Toolkit.getDefaultToolkit().getSystemClipboard(), TransferHandler.COPY);
      tree.setSelectionPath(path());
      perform("Paste");
      assertTrue(text(), text().endsWith("</catalog>\n<!---->"));
      // The pasted comment becomes the document node's second child, after catalog.
      assertEquals(path(1), tree.getSelectionPath());
    });
  }

  @Test
  public void showHideAttributesTogglesTheFilteredAttributes() throws Exception {
    onEventThread(() -> {
      tree.expandPath(path(0, 0));
      tree.setSelectionPath(path(0, 0));
      perform("Show/Hide Attributes");
      // The namespace declaration is hidden by the default rule.
      assertEquals("version=\"2\"", tree.convertValueToText(path(0, 0).getLastPathComponent(), false, false, true, 0, false));
      assertEquals("id=\"b1\"", tree.convertValueToText(path(0, 1, 0).getLastPathComponent(), false, false, true, 0, false));
      // With attributes shown, catalog's version attribute becomes its child 0 and book b1 moves
      // to index 1, staying expanded and selected at the new path.
      assertTrue(tree.isExpanded(path(0, 1)));
      assertEquals(path(0, 1), tree.getSelectionPath());
      perform("Show/Hide Attributes");
      // Hidden again, catalog has only its two books and the selection returns to b1 at path(0,
      // 0).
      assertEquals(2, tree.getModel().getChildCount(path(0).getLastPathComponent()));
      assertEquals(path(0, 0), tree.getSelectionPath());
    });
  }

  @Test
  public void treeFollowsTheTextAndSelectsTheNodeAtTheCaret() throws Exception {
    // The new element goes right before the closing catalog tag, and the caret sits one character
    // into it.
    final int offset = XML.indexOf("</catalog>");
    onEventThread(() -> {
      tree.expandPath(path(0, 1));
      editor.getTextArea().insert("<extra/>", offset);
      editor.getTextArea().setCaretPosition(offset + 1);
    });
    onEventThread(() -> {
      // The next pass sees the edit: extra is catalog's third child, selected because it holds the
      // caret, and b2's expansion survives the rebuild.
      assertEquals(3, tree.getModel().getChildCount(path(0).getLastPathComponent()));
      assertEquals(path(0, 2), tree.getSelectionPath());
      assertTrue("kept expanded", tree.isExpanded(path(0, 1)));
      // An empty element opens to take the comment.
      perform("Insert Comment");
      assertTrue(text().contains("<extra><!----></extra>"));
    });
  }

  @Test
  public void editedValueGoesIntoTheTextAndActionsWaitForTheEdit() throws Exception {
    onEventThread(() -> {
      // The text node Two inside b2's title.
      TreePath text = path(0, 1, 0, 0);
      tree.startEditingAtPath(text);
      // While a cell is being edited the action is disabled; cancelling makes it enabled again.
      assertFalse(action("Show/Hide Attributes").isEnabled());
      tree.cancelEditing();
      assertTrue(action("Show/Hide Attributes").isEnabled());
      tree.startEditingAtPath(text);
      Dialogs.find(tree, JTextField.class, null).setText("A & B");
      tree.stopEditing();
      // The ampersand is escaped on its way into the text.
      assertEquals(XML.replace("Two", "A &amp; B"), text());
    });
  }

  @Test
  public void enableRules() throws Exception {
    onEventThread(() -> {
      // The clipboard holds plain text, not a node, so Paste has nothing to paste.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("x"), null);
      TreeAction insert = action("Insert Comment");
      TreeAction paste = action("Paste");
      TreeContext context = (TreeContext) tree.getModel();
      tree.setSelectionPath(path(0, 0, 0, 0));
      assertFalse("a text accepts no comment", insert.isEnabled());
      tree.setSelectionPath(path(0, 0));
      assertTrue(insert.isEnabled());
      assertFalse("nothing to paste", paste.isEnabled());
      // The second argument reports an edit in progress, which disables the action even with a
      // valid selection.
      insert.updateEnabled(path(0, 0), true);
      assertFalse("editing in progress", insert.isEnabled());
      tree.clearSelection();
      assertFalse("no selection", insert.isEnabled());

      Node book = (Node) path(0, 0).getLastPathComponent();
      Node title = (Node) path(0, 0, 0).getLastPathComponent();
      Node id = book.getAttributes().getNamedItem("id");
      // The first argument is the target, the second the node to paste, the third where it goes
      // relative to the target.
      assertTrue(context.canPaste(book, title, TreeContext.INSIDE));
      assertTrue(context.canPaste(title, title, TreeContext.AFTER));
      assertFalse("no content in a text", context.canPaste(path(0, 0, 0, 0).getLastPathComponent(), title, TreeContext.INSIDE));
      assertFalse("an attribute it has", context.canPaste(book, id, TreeContext.INSIDE));
      // The document node already has its root element, so neither position takes a second one.
      assertFalse("a second root", context.canPaste(path().getLastPathComponent(), book, TreeContext.INSIDE));
      assertFalse("a second root", context.canPaste(path().getLastPathComponent(), book, TreeContext.AFTER));

      editor.getTextArea().setText("<catalog><book>");
      // update re-reads the now unclosed text, and no comment is accepted in the document that
      // results.
      context.update();
      assertFalse("not well-formed", context.canAccept(context.getRoot(), Node.COMMENT_NODE, TreeContext.INSIDE));
    });
  }

  private String text() {
    return editor.getTextArea().getText();
  }

  /**
   * Walks the indexes one level at a time from the model root; with no indexes it gives the root
   * alone.
   */
  private TreePath path(int... indexes) {
    TreeModel model = tree.getModel();
    TreePath path = new TreePath(model.getRoot());
    for (int index : indexes) {
      path = path.pathByAddingChild(model.getChild(path.getLastPathComponent(), index));
    }
    return path;
  }

  private TreeAction action(String name) {
    // Searches the tree's popup menu by action name and fails with the name if none matches.
    for (Component item : tree.getComponentPopupMenu().getComponents()) {
      Action action = ((JMenuItem) item).getAction();
      if (name.equals(action.getValue(Action.NAME))) {
        return (TreeAction) action;
      }
    }
    throw new AssertionError(name);
  }

  private void perform(String name) {
    TreeAction action = action(name);
    // Asserting first makes a disabled action fail the test instead of running anyway.
    assertTrue(name, action.isEnabled());
    action.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, name));
  }
}
