/*
 * Wraps one Swing Document, fixed at construction, and adds listeners straight to it, so they hear
 * every change to it.
 */
package ro.dalvetec.document;

import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Handles the document of an editor page.
 */
public class DocumentHandler {

  private final Document document;

  public DocumentHandler(Document document) {
    this.document = document;
  }

  public Document getDocument() {
    return document;
  }

  public void addDocumentListener(DocumentListener listener) {
    document.addDocumentListener(listener);
  }
}
