package ro.dalvetec.ecss.node;

/**
 * A range of the document's text that a node covers.
 */
public class AuthorNodeSpan {

  private final int startOffset;

  private final int endOffset;

  /**
   * @param startOffset The offset of the first character.
   * @param endOffset The offset after the last character.
   */
  public AuthorNodeSpan(int startOffset, int endOffset) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }
}
