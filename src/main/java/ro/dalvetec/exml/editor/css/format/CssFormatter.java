package ro.dalvetec.exml.editor.css.format;

import java.io.IOException;
import java.io.Reader;

import ro.dalvetec.exml.editor.xmleditor.format.FormatException;

/**
 * Pretty-prints CSS: each rule starts on its own line, its declarations one to a line, indented
 * one level deeper than the rule; nested blocks (as in <code>@media</code>) indent further.
 * Comments are kept on their own lines, strings and parenthesized values as they are.
 */
public class CssFormatter {

  /**
   * The indent of one nesting level.
   */
  private static final String INDENT = "  ";

  /**
   * Formats the CSS read from the reader.
   *
   * @param reader The CSS source.
   * @param initialIndent The indent put before every line.
   * @param curlyBracketOnNewLine When <code>true</code> the opening brace of a block goes on a line
   *          of its own, below the selector; else it ends the selector's line.
   * @param addNewLine When <code>true</code> a blank line separates a block from what follows it.
   * @return The formatted CSS, one line per selector, declaration, statement or comment, or the
   *         empty string when the source has none.
   * @throws FormatException when the source cannot be read.
   */
  public static String format(Reader reader, String initialIndent, boolean curlyBracketOnNewLine,
      boolean addNewLine) throws FormatException {
    String css;
    try {
      StringBuilder read = new StringBuilder();
      char[] buf = new char[4096];
      for (int n; (n = reader.read(buf)) != -1;) {
        read.append(buf, 0, n);
      }
      css = read.toString();
    } catch (IOException e) {
      throw new FormatException(e.getMessage());
    }
    StringBuilder out = new StringBuilder();
    // The text since the last brace, semicolon or comment, its white space runs made single spaces.
    StringBuilder pending = new StringBuilder();
    int depth = 0;
    int parens = 0;
    boolean blockClosed = false;
    int i = 0;
    while (i < css.length()) {
      char c = css.charAt(i);
      if (c == '/' && css.startsWith("/*", i)) {
        int end = css.indexOf("*/", i + 2);
        end = end == -1 ? css.length() : end + 2;
        String comment = css.substring(i, end);
        if (pending.toString().trim().isEmpty()) {
          addLine(out, initialIndent, depth, comment, blockClosed && addNewLine);
          blockClosed = false;
        } else {
          pending.append(comment);
        }
        i = end;
        continue;
      }
      if (c == '"' || c == '\'') {
        int end = i + 1;
        while (end < css.length() && css.charAt(end) != c && css.charAt(end) != '\n') {
          end += css.charAt(end) == '\\' ? 2 : 1;
        }
        end = Math.min(end + 1, css.length());
        pending.append(css, i, end);
        i = end;
        continue;
      }
      i++;
      if (Character.isWhitespace(c)) {
        if (pending.length() > 0 && pending.charAt(pending.length() - 1) != ' ') {
          pending.append(' ');
        }
      } else if (parens > 0 || (c != '{' && c != '}' && c != ';')) {
        parens += c == '(' ? 1 : c == ')' ? -1 : 0;
        pending.append(c);
      } else if (c == '{') {
        String selector = pending.toString().trim();
        pending.setLength(0);
        boolean blank = blockClosed && addNewLine;
        if (curlyBracketOnNewLine && !selector.isEmpty()) {
          addLine(out, initialIndent, depth, selector, blank);
          blank = false;
          selector = "";
        }
        addLine(out, initialIndent, depth, selector.isEmpty() ? "{" : selector + " {", blank);
        blockClosed = false;
        depth++;
      } else {
        String statement = pending.toString().trim();
        pending.setLength(0);
        if (!statement.isEmpty()) {
          addLine(out, initialIndent, depth, declaration(statement, depth) + ";",
              blockClosed && addNewLine);
          blockClosed = false;
        }
        if (c == '}') {
          depth = Math.max(0, depth - 1);
          addLine(out, initialIndent, depth, "}", false);
          blockClosed = true;
        }
      }
    }
    String rest = pending.toString().trim();
    if (!rest.isEmpty()) {
      addLine(out, initialIndent, depth, declaration(rest, depth), blockClosed && addNewLine);
    }
    return out.toString();
  }

  /**
   * @return A declaration inside a block as "name: value"; any other statement as it is.
   */
  private static String declaration(String statement, int depth) {
    int colon = statement.indexOf(':');
    if (depth == 0 || colon <= 0 || statement.startsWith("@")) {
      return statement;
    }
    return statement.substring(0, colon).trim() + ": " + statement.substring(colon + 1).trim();
  }

  /**
   * Appends a line at the depth's indent, after a blank line when asked.
   */
  private static void addLine(StringBuilder out, String initialIndent, int depth, String line,
      boolean blankBefore) {
    if (blankBefore) {
      out.append('\n');
    }
    out.append(initialIndent);
    for (int i = 0; i < depth; i++) {
      out.append(INDENT);
    }
    out.append(line).append('\n');
  }
}
