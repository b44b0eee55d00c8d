/*
 * Drives the fold gutter with synthetic mouse events dispatched straight onto the LineNumberRuler
 * and checks the result through the document's FoldManager. setUp builds and shows the text area
 * on the event thread, and each test runs its whole body there too. hidden() turns the fold state
 * into one string, so a single assertion compares every hidden line at once. Right-clicks open the
 * ruler's popup, and choose() picks items from it by text. The last test works on a bare
 * FoldingDocument and checks that fold ranges shift with inserted text and ignore braces and tags
 * inside comments.
 */
package ro.dalvetec.gutter.folding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static ro.dalvetec.exml.editor.Dialogs.onEventThread;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.document.FoldingDocument;
import ro.dalvetec.document.folding.FoldException;
import ro.dalvetec.document.folding.FoldManager;
import ro.dalvetec.document.folding.FoldModel;
import ro.dalvetec.gutter.LineNumberRuler;
import ro.dalvetec.gutter.LineNumberScrollPane;

/**
 * The fold gutter of a text page: a JTextArea on a FoldingDocument in a LineNumberScrollPane.
 * Folds: root (line 0) hides 1-12, a (1) hides 2-8, b (2) 3-4, c (5) 6-7, d (9) 10-11.
 */
public class FoldingGutterTest {

  private static final String XML = "<root>\n  <a>\n    <b>\n      x\n    </b>\n    <c>\n"
      + "      y\n    </c>\n  </a>\n  <d>\n    z\n  </d>\n</root>\n";

  private JFrame frame;
  private JTextArea textArea;
  private LineNumberRuler ruler;
  private FoldManager manager;

  @Before
  public void setUp() throws Exception {
    // Showing the frame lays out the text area, which rowY relies on for modelToView to give real
    // line positions.
    onEventThread(() -> {
      textArea = new JTextArea(new FoldingDocument());
      textArea.setText(XML);
      manager = ((FoldingDocument) textArea.getDocument()).getFoldManager();
      ruler = new LineNumberRuler(textArea);
      frame = new JFrame();
      frame.add(new LineNumberScrollPane(ruler, textArea));
      frame.setSize(300, 400);
      frame.setVisible(true);
    });
  }

  @After
  public void tearDown() throws Exception {
    onEventThread(() -> frame.dispose());
  }

  /**
   * Collects, in ascending order, each line the manager reports as folded, joined by single
   * spaces; with only b folded it gives "3 4", and with nothing folded the empty string.
   */
  private String hidden() {
    StringBuilder lines = new StringBuilder();
    for (int line = 0; line < textArea.getLineCount(); line++) {
      if (manager.isFolded(line)) {
        lines.append(lines.length() == 0 ? "" : " ").append(line);
      }
    }
    return lines.toString();
  }

  /**
   * Two pixels below the top of the line's first character, so the event falls inside that line's
   * row and not on its border with the line above.
   */
  private int rowY(int line) throws Exception {
    return textArea.modelToView(textArea.getLineStartOffset(line)).y + 2;
  }

  /**
   * Puts the event 4 pixels in from the ruler's right edge, with the modifier mask matching the
   * button; for BUTTON3 the popup-trigger flag is set so the ruler opens its menu.
   */
  private MouseEvent mouse(int id, int line, int button) throws Exception {
    int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK
        : InputEvent.BUTTON1_DOWN_MASK;
    return new MouseEvent(ruler, id, 0, mask, ruler.getWidth() - 4, rowY(line), 1,
        button == MouseEvent.BUTTON3, button);
  }

  /**
   * A press alone toggles the fold starting on the line: the tooltip test folds a with one click
   * and opens it again with the next.
   */
  private void click(int line) throws Exception {
    ruler.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, line, MouseEvent.BUTTON1));
  }

  /**
   * Opens the gutter's popup on the line and chooses the item.
   */
  private void choose(int line, String item) throws Exception {
    ruler.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, line, MouseEvent.BUTTON3));
    // While the popup shows, it is the first element of the menu selection path.
    JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    // The popup is hidden before the item runs, so it does not stay open; doClick(0) fires the
    // item with no pressed delay.
    menu.setVisible(false);
    for (int i = 0; i < menu.getComponentCount(); i++) {
      JMenuItem menuItem = (JMenuItem) menu.getComponent(i);
      if (menuItem.getText().equals(item)) {
        menuItem.doClick(0);
        return;
      }
    }
    fail("No menu item " + item);
  }

  /**
   * Folds from the innermost out: b and c before a that encloses them, then d, and root last; the
   * arguments are the hidden line ranges.
   */
  private void foldAll() throws Exception {
    manager.fold(3, 4);
    manager.fold(6, 7);
    manager.fold(2, 8);
    manager.fold(10, 11);
    manager.fold(1, 12);
  }

  @Test
  public void closeOtherFoldsKeepsOnlyThePathToTheLineOpen() throws Exception {
    onEventThread(() -> {
      choose(2, "Close other folds");
      assertEquals("6 7 10 11", hidden());
      assertEquals(textArea.getLineStartOffset(2), textArea.getCaretPosition());
    });
  }

  @Test
  public void closeOtherFoldsKeepsOpenAFoldThatEndsOnTheLineAfter() throws Exception {
    onEventThread(() -> {
      // a (1) hides only the line after the one of b (2): it encloses b and stays open.
      textArea.setText("<r>\n<a>\n<b>\nx</b></a>\n</r>\n\n\n\n\n\n\n\n\n");
      choose(2, "Close other folds");
      assertEquals("", hidden());
    });
  }

  @Test
  public void collapseChildFoldsFoldsTheChildren() throws Exception {
    onEventThread(() -> {
      choose(0, "Collapse child folds");
      assertEquals("2 3 4 5 6 7 8 10 11", hidden());
    });
  }

  @Test
  public void expandChildFoldsOpensTheFoldAndItsChildren() throws Exception {
    onEventThread(() -> {
      foldAll();
      choose(0, "Expand child folds");
      // Root, a and d open, but b and c, which are children of a rather than of root, stay folded.
      assertEquals("3 4 6 7", hidden());
    });
  }

  @Test
  public void expandAllOpensEveryFoldInside() throws Exception {
    onEventThread(() -> {
      foldAll();
      choose(0, "Expand all");
      assertEquals("", hidden());
    });
  }

  @Test
  public void tooltipCountsOpenFoldAndShowsStartOfFoldedOne() throws Exception {
    onEventThread(() -> {
      assertEquals("Lines to fold : 7",
          ruler.getToolTipText(mouse(MouseEvent.MOUSE_MOVED, 1, MouseEvent.NOBUTTON)));
      assertNull(ruler.getToolTipText(mouse(MouseEvent.MOUSE_MOVED, 3, MouseEvent.NOBUTTON)));
      click(1);
      // Folded a shows the first four of its eight lines followed by " ..."; folded b shows all
      // three of its lines, 2 to 4, with no " ...".
      assertEquals("  <a>\n    <b>\n      x\n    </b> ...",
          ruler.getToolTipText(mouse(MouseEvent.MOUSE_MOVED, 1, MouseEvent.NOBUTTON)));
      click(1);
      click(2);
      assertEquals("    <b>\n      x\n    </b>",
          ruler.getToolTipText(mouse(MouseEvent.MOUSE_MOVED, 2, MouseEvent.NOBUTTON)));
    });
  }

  @Test
  public void foldsNestButDoNotCrossAndKeepTheCaretOut() throws Exception {
    onEventThread(() -> {
      manager.fold(3, 4);
      manager.fold(2, 8);
      try {
        // 3-9 starts inside 2-8 and ends past it, so it is refused, whereas 3-4, nested wholly
        // inside 2-8, was accepted.
        manager.fold(3, 9);
        fail("A fold crossing another was accepted");
      } catch (FoldException expected) {
        // crossing folds are refused
      }
      // unfold takes the same first hidden line that fold took, removing only 2-8 and leaving b's
      // 3-4 folded.
      manager.unfold(2);
      assertEquals("3 4", hidden());
      // Entering the fold at its start jumps past it; entering from below goes above it.
      textArea.setCaretPosition(textArea.getLineStartOffset(3));
      assertEquals(textArea.getLineStartOffset(5), textArea.getCaretPosition());
      textArea.setCaretPosition(textArea.getLineEndOffset(4) - 1);
      assertEquals(textArea.getLineEndOffset(2) - 1, textArea.getCaretPosition());
    });
  }

  @Test
  public void foldRangesFollowTheText() throws Exception {
    // No text area here: the model derives folds from the document text alone.
    FoldingDocument document = new FoldingDocument();
    FoldModel model = document.getFoldModel();
    document.insertString(0, "a {\n  color: red;\n}\nb { x: y }\n", null);
    assertArrayEquals(new int[] {1, 2}, model.getFoldRange(0));
    assertNull(model.getFoldRange(3));
    // The brace in this comment opens nothing, and rule a moves down one line to hide 2-3.
    document.insertString(0, "/* { */\n", null);
    assertNull(model.getFoldRange(0));
    assertArrayEquals(new int[] {2, 3}, model.getFoldRange(1));
    document.insertString(0, "<x>\n<!-- <y>\n -->\n</x>", null);
    assertArrayEquals(new int[] {1, 3}, model.getFoldRange(0));
    assertNull(model.getFoldRange(1));
  }
}
