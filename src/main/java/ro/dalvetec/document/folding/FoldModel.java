package ro.dalvetec.document.folding;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * The fold ranges of a document, found in its text: the elements of an XML text, or the brace
 * blocks of any other text (CSS rules), that span more than one line. Lines count from 0.
 */
public class FoldModel {

  private final Document document;

  /**
   * For each line, the last line of the fold range that starts on it, or -1.
   */
  private int[] foldEnds = new int[0];

  private boolean hasFolds;

  public FoldModel(Document document) {
    this.document = document;
  }

  /**
   * @param line A line, from 0.
   * @return The lines a fold starting on <code>line</code> hides, {first, last}: from the line
   * after it to the line that closes it. <code>null</code> when no fold starts on the line.
   */
  public int[] getFoldRange(int line) {
    if (line < 0 || line >= foldEnds.length || foldEnds[line] < 0) {
      return null;
    }
    return new int[] {line + 1, foldEnds[line]};
  }

  /**
   * @return <code>true</code> when the text has a fold range.
   */
  public boolean hasFolds() {
    return hasFolds;
  }

  /**
   * Finds the fold ranges again in the current text. Called by the document on each change.
   */
  public void update() {
    Element root = document.getDefaultRootElement();
    int[] ends = new int[root.getElementCount()];
    Arrays.fill(ends, -1);
    try {
      String text = document.getText(0, document.getLength());
      if (text.trim().startsWith("<")) {
        scanElements(text, root, ends);
      } else {
        scanBlocks(text, root, ends);
      }
    } catch (BadLocationException e) {
      // The whole text is always there.
      throw new IllegalStateException(e);
    }
    foldEnds = ends;
    hasFolds = Arrays.stream(ends).anyMatch(end -> end >= 0);
  }

  /**
   * Records the XML elements, from the line of their start tag to the line of their end tag.
   * Comments, CDATA sections, processing instructions and declarations are skipped.
   */
  private static void scanElements(String text, Element root, int[] ends) {
    Deque<String> names = new ArrayDeque<String>();
    Deque<Integer> lines = new ArrayDeque<Integer>();
    int start = text.indexOf('<');
    while (start >= 0) {
      int close;
      if (text.startsWith("<!--", start)) {
        close = text.indexOf("-->", start);
      } else if (text.startsWith("<![CDATA[", start)) {
        close = text.indexOf("]]>", start);
      } else {
        close = text.indexOf('>', start);
        if (close > start && !text.startsWith("<?", start) && !text.startsWith("<!", start)) {
          boolean endTag = text.charAt(start + 1) == '/';
          String name = text.substring(start + (endTag ? 2 : 1), close).split("[\\s/]", 2)[0];
          if (!endTag && text.charAt(close - 1) != '/') {
            names.push(name);
            lines.push(root.getElementIndex(start));
          } else if (endTag && names.contains(name)) {
            // Start tags left open inside the element are dropped with it.
            int line;
            do {
              line = lines.pop();
            } while (!names.pop().equals(name));
            record(ends, line, root.getElementIndex(start));
          }
        }
      }
      if (close < 0) {
        break;
      }
      start = text.indexOf('<', close);
    }
  }

  /**
   * Records the blocks between braces, skipping comments.
   */
  private static void scanBlocks(String text, Element root, int[] ends) {
    Deque<Integer> lines = new ArrayDeque<Integer>();
    for (int i = 0; i < text.length(); i++) {
      if (text.startsWith("/*", i)) {
        i = text.indexOf("*/", i + 2);
        if (i < 0) {
          break;
        }
      } else if (text.charAt(i) == '{') {
        lines.push(root.getElementIndex(i));
      } else if (text.charAt(i) == '}' && !lines.isEmpty()) {
        record(ends, lines.pop(), root.getElementIndex(i));
      }
    }
  }

  /**
   * Keeps the widest range that starts on a line, when it spans more than that line.
   */
  private static void record(int[] ends, int startLine, int endLine) {
    if (endLine > startLine && endLine > ends[startLine]) {
      ends[startLine] = endLine;
    }
  }
}
