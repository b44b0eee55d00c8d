package ro.dalvetec.exml.editor;

/**
 * Thrown when a document can't be saved where it is.
 */
public class SaveException extends Exception {

  public SaveException(String message) {
    super(message);
  }
}
