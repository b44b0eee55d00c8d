/*
 * Guards the XML editors' text with a document filter and lets tree nodes be dropped into it as
 * XML. Every remove, insert and replace passes through canEdit, which silently drops the edit when
 * tags are locked and the edit sits inside a tag or its range holds '<' or '>'. Tags start
 * unlocked, so nothing is refused until setLockTags(true). A dropped node is turned into text and
 * inserted at the drop point or at the caret.
 */
package ro.dalvetec.exml.editor.xmleditor.text;

import java.awt.Point;
import java.io.StringWriter;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

import ro.dalvetec.exml.editor.NodeDropTarget;
import ro.dalvetec.exml.editor.textpage.EditorTextArea;
import ro.dalvetec.ui.tree.NodeTree;

/**
 * The text area of the XML editors. With locked tags, no edit may touch the markup (the text
 * between '<' and '>').
 */
public class XmlTextArea extends EditorTextArea implements NodeDropTarget {

  private boolean lockTags;

  public XmlTextArea() {
    ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
      @Override
      public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
        if (canEdit(offset, length)) {
          super.remove(fb, offset, length);
        }
      }

      @Override
      public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
          throws BadLocationException {
        // An insert replaces nothing, so only its position is checked; inserting just before '<'
        // or just after '>' is allowed.
        if (canEdit(offset, 0)) {
          super.insertString(fb, offset, text, attr);
        }
      }

      @Override
      public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
          throws BadLocationException {
        if (canEdit(offset, length)) {
          super.replace(fb, offset, length, text, attrs);
        }
      }
    });
  }

  public void setLockTags(boolean lockTags) {
    this.lockTags = lockTags;
  }

  /**
   * @return <code>true</code> unless the tags are locked and the range touches markup.
   */
  private boolean canEdit(int offset, int length) {
    if (!lockTags) {
      return true;
    }
    String text = getText();
    // Searching back from offset - 1 looks only before the offset; at offset 0 both searches give
    // -1, so the start counts as outside any tag.
    int lastOpen = text.lastIndexOf('<', offset - 1);
    int lastClose = text.lastIndexOf('>', offset - 1);
    // In "<a>xy</a>", offset 2 finds '<' at 0 and no '>' before it, so it is inside a tag; offset
    // 3 finds '>' at 2, after the '<', so it is outside.
    boolean insideTag = lastOpen > lastClose;
    // Any '<' or '>' in the clipped range refuses the edit; removing one character at offset 5 of
    // "<a>xy</a>" would take '<'.
    String range = text.substring(offset, Math.min(text.length(), offset + length));
    return !insideTag && range.indexOf('<') == -1 && range.indexOf('>') == -1;
  }

  /**
   * Inserts the node's XML where it was dropped (at the caret when
   * dropped beside the text).
   */
  public void handleNodeDrop(NodeTree tree, Node node, Point location, JTextArea textArea) {
    String xml;
    // An attribute is written by hand as name="value"; other nodes go through an identity
    // transformer without an XML declaration, and fall back to their text content if that fails.
    if (node instanceof Attr) {
      xml = node.getNodeName() + "=\"" + node.getNodeValue() + "\"";
    } else {
      try {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(out));
        xml = out.toString();
      } catch (TransformerException e) {
        xml = node.getTextContent();
      }
    }
    // A drop beside the text (no text area) goes in at the caret.
    JTextArea target = textArea != null ? textArea : this;
    int offset = textArea != null ? textArea.viewToModel2D(location) : getCaretPosition();
    target.insert(xml, offset);
    target.setCaretPosition(offset + xml.length());
  }
}
