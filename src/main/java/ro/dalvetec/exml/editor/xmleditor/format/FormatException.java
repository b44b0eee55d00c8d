package ro.dalvetec.exml.editor.xmleditor.format;

/**
 * Thrown when a document could not be formatted and indented.
 */
public class FormatException extends Exception {

  public FormatException(String message) {
    super(message);
  }
}
