package ro.dalvetec.exml.editor.css;

import java.awt.event.ActionEvent;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JTextArea;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.EditorPage;

/**
 * Jumps from a curly brace next to the caret to its matching brace: from the opening brace of a
 * block to its closing brace, and back. Braces in comments and strings do not count.
 */
public class JumpAction extends EditorAction {

  public JumpAction(EditorPage page) {
    super("Jump_to_matching_brace", page);
  }

  /**
   * Moves the caret from the brace after it (or else before it) to the same side of the matching
   * brace.
   */
  public void actionPerformed(ActionEvent e) {
    JTextArea textArea = page.getTextArea();
    String text = textArea.getText();
    int caret = textArea.getCaretPosition();
    int match = findMatchingBrace(text, caret);
    if (match != -1) {
      textArea.setCaretPosition(match);
    } else if (caret > 0 && (match = findMatchingBrace(text, caret - 1)) != -1) {
      textArea.setCaretPosition(match + 1);
    }
  }

  /**
   * @return The offset of the brace that matches the brace at the offset, or -1 when there is no
   *         brace there or it has no match.
   */
  static int findMatchingBrace(String text, int offset) {
    Deque<Integer> open = new ArrayDeque<Integer>();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '/' && text.startsWith("/*", i)) {
        int end = text.indexOf("*/", i + 2);
        i = end == -1 ? text.length() : end + 1;
      } else if (c == '"' || c == '\'') {
        for (i++; i < text.length() && text.charAt(i) != c && text.charAt(i) != '\n'; i++) {
          if (text.charAt(i) == '\\') {
            i++;
          }
        }
      } else if (c == '{') {
        open.push(i);
      } else if (c == '}' && !open.isEmpty()) {
        int start = open.pop();
        if (start == offset) {
          return i;
        }
        if (i == offset) {
          return start;
        }
      }
    }
    return -1;
  }
}
