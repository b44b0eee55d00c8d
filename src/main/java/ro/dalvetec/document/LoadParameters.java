package ro.dalvetec.document;

/**
 * What to do with a document once it is loaded: where to put the caret.
 */
public class LoadParameters {

  private final int caretOffset;

  public LoadParameters(int caretOffset) {
    this.caretOffset = caretOffset;
  }

  public int getCaretOffset() {
    return caretOffset;
  }
}
