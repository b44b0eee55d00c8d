/*
 * Checks that CssFormatter.format rewrites a packed stylesheet as one rule head, declaration or
 * comment per line, indented two spaces per nesting level, and that a failing reader surfaces as
 * FormatException.
 */
package ro.dalvetec.exml.editor.css.format;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.format.FormatException;

public class CssFormatterTest {

  @Test
  public void keepsStringsParenthesesCommentsAndNesting() throws Exception {
    // Semicolons and braces sit inside a quoted string and inside url(...) here, so the expected
    // output shows they are not split on; blue and url(data:x;y) also gain their missing trailing
    // semicolons.
    String css = "@import  url(a.css);/* head */h1 ,\n h2{font-family:\"a;{b}\" ,serif;"
        + "background:url(data:x;y)}@media print{p{color :red;margin:0}div{}}"
        + "em{/* in */color:blue}";
    assertEquals("@import url(a.css);\n"
        + "/* head */\n"
        + "h1 , h2 {\n"
        + "  font-family: \"a;{b}\" ,serif;\n"
        + "  background: url(data:x;y);\n"
        + "}\n"
        + "@media print {\n"
        + "  p {\n"
        + "    color: red;\n"
        + "    margin: 0;\n"
        + "  }\n"
        + "  div {\n"
        + "  }\n"
        + "}\n"
        + "em {\n"
        + "  /* in */\n"
        + "  color: blue;\n"
        + "}\n", CssFormatter.format(new StringReader(css), "", false, false));
  }

  @Test(expected = FormatException.class)
  public void unreadableSourceFails() throws Exception {
    // Every read throws IOException, so the expected FormatException means the formatter turns the
    // read failure into its own exception.
    CssFormatter.format(new Reader() {
      public int read(char[] buf, int off, int len) throws IOException {
        throw new IOException("closed");
      }

      public void close() {
      }
    }, "", false, false);
  }
}
