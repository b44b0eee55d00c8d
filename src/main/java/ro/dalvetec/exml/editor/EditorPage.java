package ro.dalvetec.exml.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.undo.UndoManager;

import ro.dalvetec.document.DocumentHandler;
import ro.dalvetec.exml.editor.textpage.EditorTextArea;
import ro.dalvetec.gutter.LineNumberRuler;
import ro.dalvetec.gutter.LineNumberScrollPane;
import ro.dalvetec.support.EditorSupport;
import ro.dalvetec.ui.frame.EditorAccess;
import ro.dalvetec.ui.frame.FrameOptions;

/**
 * The "Text" page of an editor: the text area with its line numbers and fold gutter, in the page's
 * views. The page's actions are in the text area's popup menu.
 */
public class EditorPage extends JPanel {

  /**
   * The container of the editor.
   */
  protected final EditorContainer container;

  protected final EditorAccess editorAccess;

  /**
   * The views of the page, each under its name; the text view first.
   */
  protected JTabbedPane contentPanel;

  protected EditorTextArea textArea;

  private Component textView;

  private final UndoManager undoManager = new UndoManager();

  /**
   * Constructor.
   *
   * @param container EditorContainer reference.
   * @param frameOptions FrameOptions reference.
   * @param editorAccess EditorAccess reference.
   */
  public EditorPage(EditorContainer container, FrameOptions frameOptions, EditorAccess editorAccess) {
    super(new BorderLayout());
    this.container = container;
    this.editorAccess = editorAccess;
  }

  /**
   * Builds the page: the text area (with its undo manager, document handler, editor support and
   * popup of the page's actions) in the text view.
   */
  protected void initComponents() {
    textArea = editorAccess.createTextArea();
    textArea.getDocument().addUndoableEditListener(undoManager);
    textView = new LineNumberScrollPane(new LineNumberRuler(textArea), textArea);
    textView.setName("Text");
    contentPanel = new JTabbedPane(JTabbedPane.BOTTOM);
    contentPanel.add(textView);
    add(contentPanel, BorderLayout.CENTER);
    configureDocumentHandler();
    createEditorSupport().install(textArea);
    EditorAction[] actions = createActions();
    if (actions.length > 0) {
      JPopupMenu popup = new JPopupMenu();
      for (EditorAction action : actions) {
        popup.add(action);
      }
      textArea.setComponentPopupMenu(popup);
    }
  }

  /**
   * @return The actions of the page.
   */
  protected EditorAction[] createActions() {
    return new EditorAction[0];
  }

  /**
   * @return The support that helps editing the page's text.
   */
  protected EditorSupport createEditorSupport() {
    return new EditorSupport();
  }

  /**
   * @return The handler of the page's document.
   */
  protected DocumentHandler configureDocumentHandler() {
    return new DocumentHandler(textArea.getDocument());
  }

  /**
   * @return The views of the page; a new list each time.
   */
  public List getPages() {
    List pages = new ArrayList();
    pages.add(textView);
    return pages;
  }

  /**
   * @return The comment delimiters of the page's language.
   */
  public CommentDelimiters getCommentDelimiters() {
    return new CommentDelimiters("<!--", "-->");
  }

  /**
   * @return The kind of editing the page does.
   */
  public String getEditorType() {
    return "editing-documents";
  }

  public EditorTextArea getTextArea() {
    return textArea;
  }

  public UndoManager getUndoManager() {
    return undoManager;
  }

  /**
   * @return The name of the view on show.
   */
  public String getCurrentPage() {
    return contentPanel.getSelectedComponent().getName();
  }

  /**
   * Shows the view of that name, if the page has one.
   */
  public void showPage(String name) {
    for (Object page : getPages()) {
      if (name.equals(((Component) page).getName())) {
        contentPanel.setSelectedComponent((Component) page);
      }
    }
  }
}
