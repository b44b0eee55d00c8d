package ro.dalvetec.ecss.document;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;

/**
 * Reads the nodes of an XML editor's text and edits that text. Each edit, and each group of edits
 * between {@link #beginCompoundEdit()} and {@link #endCompoundEdit()}, is one step of the text
 * page's undo manager.
 */
public class AuthorDocumentController {

  /**
   * One attribute of a start tag: its name and its quoted value.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/>]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

  private final XmlEditor editor;

  /**
   * The edits of the open group; null when no group is open.
   */
  private CompoundEdit compoundEdit;

  private int compoundDepth;

  private final UndoableEditListener collector = new UndoableEditListener() {
    public void undoableEditHappened(UndoableEditEvent e) {
      compoundEdit.addEdit(e.getEdit());
    }
  };

  /**
   * @param editor The editor whose text is the document.
   */
  public AuthorDocumentController(XmlEditor editor) {
    this.editor = editor;
  }

  /**
   * @return The undo manager of the editor's text page.
   */
  public UndoManager getUndoManager() {
    return editor.getTextPage().getUndoManager();
  }

  public Document getDocument() {
    return editor.getTextArea().getDocument();
  }

  public String getText(int startOffset, int endOffset) throws BadLocationException {
    return getDocument().getText(startOffset, endOffset - startOffset);
  }

  /**
   * Opens a group of edits that undo and redo as one.
   */
  public void beginCompoundEdit() {
    if (compoundDepth++ == 0) {
      compoundEdit = new CompoundEdit();
      getDocument().removeUndoableEditListener(getUndoManager());
      getDocument().addUndoableEditListener(collector);
    }
  }

  /**
   * Closes the group of edits and gives it to the undo manager.
   */
  public void endCompoundEdit() {
    if (--compoundDepth == 0) {
      getDocument().removeUndoableEditListener(collector);
      getDocument().addUndoableEditListener(getUndoManager());
      compoundEdit.end();
      getUndoManager().addEdit(compoundEdit);
      compoundEdit = null;
    }
  }

  /**
   * Replaces the text between the offsets, as one edit.
   */
  public void replace(int startOffset, int endOffset, String text) throws BadLocationException {
    beginCompoundEdit();
    try {
      ((AbstractDocument) getDocument()).replace(startOffset, endOffset - startOffset, text, null);
    } finally {
      endCompoundEdit();
    }
  }

  /**
   * Writes the attributes into the element's start tag, in place of the ones it has.
   */
  public void setAttributes(AuthorElementNode element, Map<String, String> attributes)
      throws BadLocationException {
    StringBuilder tag = new StringBuilder("<").append(element.getName());
    for (Map.Entry<String, String> attribute : attributes.entrySet()) {
      tag.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
    }
    tag.append(element.isEmpty() ? "/>" : ">");
    replace(element.getStartOffset(), element.getStartTagEnd(), tag.toString());
  }

  /**
   * @return The text with the characters that may not stand in an attribute value escaped.
   */
  public static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }

  /**
   * Reads the elements of the text.
   * @return The root element, whose parent is the document node; null when the text is not
   * well-formed.
   */
  public AuthorElementNode getRootElement() {
    String text = editor.getTextArea().getText();
    AuthorNode document = new AuthorNode(null, 0, text.length());
    AuthorNode current = document;
    AuthorElementNode root = null;
    int i = 0;
    while ((i = text.indexOf('<', i)) != -1) {
      if (text.startsWith("<!--", i)) {
        i = skip(text, i, "-->");
      } else if (text.startsWith("<![CDATA[", i)) {
        i = skip(text, i, "]]>");
      } else if (text.startsWith("<?", i)) {
        i = skip(text, i, "?>");
      } else if (text.startsWith("<!", i)) {
        // A document type declaration, with its internal subset.
        int depth = 0;
        while (i < text.length() && (text.charAt(i) != '>' || depth > 0)) {
          depth += text.charAt(i) == '[' ? 1 : text.charAt(i) == ']' ? -1 : 0;
          i++;
        }
      } else {
        int end = i + 1;
        char quote = 0;
        while (end < text.length() && (text.charAt(end) != '>' || quote != 0)) {
          char c = text.charAt(end);
          quote = quote == 0 && (c == '"' || c == '\'') ? c : c == quote ? 0 : quote;
          end++;
        }
        if (end == text.length()) {
          return null;
        }
        String tag = text.substring(i + 1, end);
        if (tag.startsWith("/")) {
          if (!(current instanceof AuthorElementNode)
              || !((AuthorElementNode) current).getName().equals(tag.substring(1).trim())) {
            return null;
          }
          ((AuthorElementNode) current).setEndTag(i, end + 1);
          current = current.getParent();
        } else {
          String name = tag.split("[\\s/]", 2)[0];
          if (name.isEmpty() || (current == document && root != null)) {
            return null;
          }
          AuthorElementNode element = new AuthorElementNode(current, name, i);
          Matcher attribute = ATTRIBUTE.matcher(tag.substring(name.length()));
          while (attribute.find()) {
            String value = attribute.group(2);
            element.getAttributes().put(attribute.group(1), unescape(value.substring(1, value.length() - 1)));
          }
          element.setStartTagEnd(end + 1, tag.endsWith("/"));
          if (current == document) {
            root = element;
          } else {
            ((AuthorElementNode) current).getChildren().add(element);
          }
          if (!tag.endsWith("/")) {
            current = element;
          }
        }
        i = end + 1;
      }
    }
    return current == document ? root : null;
  }

  /**
   * @return The offset after the end marker that follows the offset, or the text's length.
   */
  private static int skip(String text, int offset, String endMarker) {
    int end = text.indexOf(endMarker, offset);
    return end == -1 ? text.length() : end + endMarker.length();
  }

  private static String unescape(String value) {
    return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&apos;", "'").replace("&amp;", "&");
  }
}
