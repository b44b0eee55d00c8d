package ro.dalvetec.document.folding;

import javax.swing.text.Position;

/**
 * A folded range of text: from the start of its first hidden line to the line separator of its
 * last one, both inclusive. It follows the edits of the text.
 */
public class FoldRegion {

  private final Position start;
  private final Position end;

  FoldRegion(Position start, Position end) {
    this.start = start;
    this.end = end;
  }

  /**
   * @return The offset of the first hidden character.
   */
  public int getStartOffset() {
    return start.getOffset();
  }

  /**
   * @return The offset of the last hidden character.
   */
  public int getEndOffset() {
    return end.getOffset();
  }

  @Override
  public String toString() {
    return "FoldRegion[" + getStartOffset() + ", " + getEndOffset() + "]";
  }
}
