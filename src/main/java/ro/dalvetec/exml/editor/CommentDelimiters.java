package ro.dalvetec.exml.editor;

/**
 * The delimiters of a block comment in a language.
 */
public class CommentDelimiters {

  private final String start;

  private final String end;

  public CommentDelimiters(String start, String end) {
    this.start = start;
    this.end = end;
  }

  public String getStart() {
    return start;
  }

  public String getEnd() {
    return end;
  }
}
