/*
 * Specializes the generic editor page for CSS stylesheets by overriding its factory and hook
 * methods. The page supplies one jump action, CSS editor support, CSS block-comment delimiters and
 * a CSS document listener. It also adds a document view panel that getPages later exposes.
 * Formatting runs the reader through CssFormatter using two boolean options, and any null or empty
 * result becomes a FormatException.
 */
package ro.dalvetec.exml.editor.css;

import java.io.Reader;
import java.util.List;

import ro.dalvetec.support.EditorSupport;
import ro.dalvetec.support.css.CssEditorSupport;
import ro.dalvetec.ui.frame.EditorAccess;
import ro.dalvetec.ui.frame.FrameOptions;
import ro.dalvetec.document.DocumentHandler;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.css.JumpAction;
import ro.dalvetec.exml.editor.css.CssDocumentListener;
import ro.dalvetec.exml.editor.css.format.CssFormatter;
import ro.dalvetec.exml.editor.views.document.DocumentView;
import ro.dalvetec.exml.editor.CommentDelimiters;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.xmleditor.format.FormatException;

public class CssEditorPage extends ro.dalvetec.exml.editor.EditorPage {

    /**
     * Set only in initComponents, so getPages adds null to its list if it is called before that
     * method has run.
     */
    private DocumentView xmlDocumentPage;
/**
   * Constructor.
   * 
   * @param container EditorContainer reference. 
   * @param frameOptions FrameOptions reference.
   * @param editorAccess EditorAccess reference.
   */
  public CssEditorPage(EditorContainer container, FrameOptions frameOptions, EditorAccess editorAccess) {
    super(container, frameOptions, editorAccess);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#createActions()
   */
  @Override
  protected EditorAction [] createActions() {
    // A new array is built on each call, holding a single JumpAction bound to this page.
    return new EditorAction [] {new JumpAction(this)};
  }
  
  /**
   * @see ro.dalvetec.exml.editor.EditorPage#initComponents()
   */
  @Override
  protected void initComponents() {
    // The superclass must build its components first, because contentPanel is used right after
    // this call.
    super.initComponents();
    xmlDocumentPage = new DocumentView(this,"XML_Document");
    contentPanel.add(xmlDocumentPage);
  }
  
  /**
   * Obtains the editor pages.
   * 
   * @return The editor pages.
   */
  @Override
  public List getPages() {
    List list = super.getPages();
    // The list from the superclass is changed in place, with the document view appended after the
    // inherited pages.
    list.add(xmlDocumentPage);
    return list;
  }
  
  /**
   * Formats and indents the CSS content read from the given reader.
   * 
   * @throws FormatException when the formatting produced no content.
   */
  public String formatAndIndent(Reader reader) throws FormatException {
    // Both pretty-print flags fall back to false when their option is not set.
    String content = CssFormatter.format(reader
        ,""
        ,Options.getInstance().getBooleanProperty("css.pp.curly_bracket", false)
        ,Options.getInstance().getBooleanProperty("css.pp.add.new.line", false));
    
    // A null or zero-length result is rejected, so callers never get empty text back as formatted
    // content.
    if(content == null || content.length() == 0){
      throw new FormatException("Format and Indent failed.");
    }
    return content;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#createEditorSupport()
   */
  @Override
  protected EditorSupport createEditorSupport() {
    return new CssEditorSupport();
  }
  
  /**
   * @see ro.dalvetec.exml.editor.EditorPage#configureDocumentHandler()
   */
  @Override
  protected DocumentHandler configureDocumentHandler() {
    DocumentHandler documentHandler = super.configureDocumentHandler();
    // The listener is given the same handler it is registered on.
    documentHandler.addDocumentListener(new CssDocumentListener(documentHandler));
    return documentHandler;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getCommentDelimiters()
   */
  public CommentDelimiters getCommentDelimiters() {
     // Uses CSS block-comment markers and returns a new instance on every call.
     return new CommentDelimiters("/*", "*/");
  }
  
  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getEditorType()
   */
  @Override
  public String getEditorType() {
    return "editing-css-stylesheets";
  }
}
