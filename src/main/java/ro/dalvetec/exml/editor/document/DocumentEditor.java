package ro.dalvetec.exml.editor.document;

import ro.dalvetec.ecss.document.AuthorDocumentController;

/**
 * An editor of a structured (XML) document.
 */
public interface DocumentEditor {

  /**
   * @return The controller that reads and edits the editor's document.
   */
  AuthorDocumentController getDocumentController();
}
