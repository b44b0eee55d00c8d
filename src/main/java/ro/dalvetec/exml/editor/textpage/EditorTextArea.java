package ro.dalvetec.exml.editor.textpage;

import javax.swing.JTextArea;

import ro.dalvetec.document.FoldingDocument;

/**
 * The text area of an editor's text page; its document folds.
 */
public class EditorTextArea extends JTextArea {

  private boolean detectIndentOnOpen;

  private boolean detectLineWidthOnOpen;

  private boolean splitMode;

  private boolean singlePageMode = true;

  public EditorTextArea() {
    super(new FoldingDocument());
  }

  public void setDetectIndentOnOpen(boolean detectIndentOnOpen) {
    this.detectIndentOnOpen = detectIndentOnOpen;
  }

  public void setDetectLineWidthOnOpen(boolean detectLineWidthOnOpen) {
    this.detectLineWidthOnOpen = detectLineWidthOnOpen;
  }

  public void setSplitMode(boolean splitMode) {
    this.splitMode = splitMode;
  }

  public void setSinglePageMode(boolean singlePageMode) {
    this.singlePageMode = singlePageMode;
  }

  /**
   * Sets the text of a document that was just opened. As the options ask, the tab size follows
   * the document's indent (the smallest run of leading spaces), and the width its longest line.
   */
  public void setOpenedText(String text) {
    setText(text);
    setCaretPosition(0);
    int indent = 0;
    int longest = 0;
    for (String line : text.split("\n", -1)) {
      int spaces = 0;
      while (spaces < line.length() && line.charAt(spaces) == ' ') {
        spaces++;
      }
      if (spaces > 0 && spaces < line.length() && (indent == 0 || spaces < indent)) {
        indent = spaces;
      }
      longest = Math.max(longest, line.length());
    }
    if (detectIndentOnOpen && indent > 0) {
      setTabSize(indent);
    }
    if (detectLineWidthOnOpen) {
      setColumns(longest);
    }
  }
}
