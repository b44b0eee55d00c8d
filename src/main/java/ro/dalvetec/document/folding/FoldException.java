package ro.dalvetec.document.folding;

/**
 * Thrown when a range cannot be folded.
 */
public class FoldException extends Exception {

  public FoldException(String message) {
    super(message);
  }
}
