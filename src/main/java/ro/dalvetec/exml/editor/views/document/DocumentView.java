package ro.dalvetec.exml.editor.views.document;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ro.dalvetec.exml.editor.EditorPage;

/**
 * A read-only view of an editor page's document: it shows the page's text as it is edited.
 */
public class DocumentView extends JPanel {

  /**
   * @param page The page whose document the view shows.
   * @param name The name of the view among the page's views.
   */
  public DocumentView(EditorPage page, String name) {
    super(new BorderLayout());
    setName(name);
    JTextArea view = new JTextArea(page.getTextArea().getDocument());
    view.setEditable(false);
    add(new JScrollPane(view), BorderLayout.CENTER);
  }
}
