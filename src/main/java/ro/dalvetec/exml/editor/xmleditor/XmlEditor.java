/*
 * Edits XML under text/xml, or under a language's own content type when a subclass uses the
 * protected constructor. It swaps in XmlTextArea as its text area, gives new documents an XML
 * declaration as default content, and serves one AuthorDocumentController that is made on first
 * request.
 */
package ro.dalvetec.exml.editor.xmleditor;

import javax.swing.JFrame;

import ro.dalvetec.ecss.document.AuthorDocumentController;
import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.document.DocumentEditor;
import ro.dalvetec.exml.editor.textpage.EditorTextArea;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextArea;
import ro.dalvetec.ui.text.EditorHandler;

/**
 * The editor of XML documents.
 */
public class XmlEditor extends Editor implements DocumentEditor {

  /**
   * Null until getDocumentController is first called.
   */
  private AuthorDocumentController documentController;

  public XmlEditor(JFrame frame, EditorContainer container, String fileExtension,
      EditorOptions editorOptions, EditorListener listener, EditorHandler editorHandler) {
    this(frame, container, "text/xml", fileExtension, editorOptions, listener, editorHandler);
  }

  /**
   * For the editors of the XML languages.
   */
  protected XmlEditor(JFrame frame, EditorContainer container, String contentType,
      String fileExtension, EditorOptions editorOptions, EditorListener listener,
      EditorHandler editorHandler) {
    super(frame, container, contentType, fileExtension, editorOptions, listener, editorHandler);
  }

  @Override
  public EditorTextArea createTextArea() {
    return new XmlTextArea();
  }

  public AuthorDocumentController getDocumentController() {
    // Made once with this editor and returned on every later call, so all callers share one
    // controller.
    if (documentController == null) {
      documentController = new AuthorDocumentController(this);
    }
    return documentController;
  }

  @Override
  protected String getDefaultContent() {
    // An XML declaration naming UTF-8, ending in a newline.
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
  }
}
