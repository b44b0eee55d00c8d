/*
 * Tests the CSS text page: before each test an empty temporary .css file is opened, on the event
 * thread, in a newly constructed application's editor manager, and the active editor's text page
 * is kept. The tests drive its formatter through the shared options, its popup menu's brace jump
 * and its indentation as keys are typed.
 */
package ro.dalvetec.exml.editor.css;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;

import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.exml.MainApplication;
import ro.dalvetec.exml.editor.Dialogs;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.xmleditor.format.FormatException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.URLUtil;

public class CssEditorPageTest {

  private CssEditorPage page;


  /**
   * Opens a CSS file in the program's editor area.
   */
  @Before
  public void openCssFile() throws Exception {
    final File file = File.createTempFile("style", ".css");
    file.deleteOnExit();
    Dialogs.onEventThread(() -> {
      EditorManager manager = new MainApplication().getEditorManager();
      manager.openUrl(URLUtil.correct(file));
      page = (CssEditorPage) manager.getActiveEditor().getTextPage();
    });
  }

  @Test
  public void formatsAndIndentsAsTheOptionsSay() throws Exception {
    String css = "a{color:red}b{margin:0}";
    try {
      // With both options false the brace stays on the selector's line and no blank line separates
      // rules; curly_bracket moves the brace to its own line, and add.new.line adds a blank line
      // between rules.
      assertEquals("a {\n  color: red;\n}\nb {\n  margin: 0;\n}\n", format(css, false, false));
      assertEquals("a\n{\n  color: red;\n}\nb\n{\n  margin: 0;\n}\n", format(css, true, false));
      assertEquals("a {\n  color: red;\n}\n\nb {\n  margin: 0;\n}\n", format(css, false, true));
    } finally {
      // The options are a shared instance, so both are set back to false even when an assertion
      // fails.
      format(css, false, false);
    }
  }

  private String format(String css, boolean curlyBracket, boolean newLine) throws Exception {
    Options.getInstance().setBoolean("css.pp.curly_bracket", curlyBracket);
    Options.getInstance().setBoolean("css.pp.add.new.line", newLine);
    return page.formatAndIndent(new StringReader(css));
  }

  @Test(expected = FormatException.class)
  public void formattingToNothingFails() throws Exception {
    // Input of only whitespace formats to nothing, which is reported as an error.
    page.formatAndIndent(new StringReader(" \n\t "));
  }

  @Test
  public void jumpFromThePopupMenuGoesToTheMatchingBrace() {
    JTextArea textArea = page.getTextArea();
    // The brace inside the string (offset 14) and the one inside the comment (offset 21) must be
    // skipped; the text is 27 characters long.
    textArea.setText("a { content: \"}\"; /* } */ }");
    JMenuItem jump = (JMenuItem) textArea.getComponentPopupMenu().getComponent(0);
    assertEquals("Jump to Matching Brace", jump.getText());
    // Caret 2 is before the opening brace and jumps to 26, before the last brace, and back; caret
    // 3, after the opening brace, jumps to 27, after the closing one.
    textArea.setCaretPosition(2);
    jump.doClick(0);
    assertEquals(26, textArea.getCaretPosition());
    jump.doClick(0);
    assertEquals(2, textArea.getCaretPosition());
    textArea.setCaretPosition(3);
    jump.doClick(0);
    assertEquals(27, textArea.getCaretPosition());
  }

  @Test
  public void typedClosingBraceLinesUpWithItsBlock() throws Exception {
    JTextArea textArea = page.getTextArea();
    textArea.setText("@media print {");
    textArea.setCaretPosition(textArea.getDocument().getLength());
    // Each level indents two spaces, and a typed closing brace moves back to its block's
    // indentation.
    type(textArea, "\n", "a {", "\n", "b: c;", "\n", "}", "\n", "}");
    assertEquals("@media print {\n  a {\n    b: c;\n  }\n}", textArea.getText());
  }

  /**
   * Types each key on the event thread, as the keyboard does, and lets the listeners finish.
   */
  private void type(final JTextArea textArea, String... keys) throws Exception {
    for (final String key : keys) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // A newline goes through the insert break action, as the Enter key does; any other key
          // replaces the selection as typed text would.
          if (key.equals("\n")) {
            textArea.getActionMap().get(DefaultEditorKit.insertBreakAction).actionPerformed(null);
          } else {
            textArea.replaceSelection(key);
          }
        }
      });
    }
    // An empty task run with invokeAndWait returns only after every event queued before it, such
    // as work the listeners posted, has run.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }
}
