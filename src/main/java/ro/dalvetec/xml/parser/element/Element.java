package ro.dalvetec.xml.parser.element;

/**
 * A parsed element's position in its document: the line and column where it starts, and the
 * offsets of its first and last character.
 */
public class Element {

  private final int line;

  private final int column;

  private final int offset;

  private final int endOffset;

  public Element(int line, int column, int offset, int endOffset) {
    this.line = line;
    this.column = column;
    this.offset = offset;
    this.endOffset = endOffset;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }

  public int getOffset() {
    return offset;
  }

  public int getEndOffset() {
    return endOffset;
  }
}
