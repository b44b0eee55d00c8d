package ro.dalvetec.ecss.node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * An element of the document: its name, its attributes in the order of the text, its child
 * elements, and where its start tag ends and its end tag starts.
 */
public class AuthorElementNode extends AuthorNode {

  private final String name;

  private final Map<String, String> attributes = new LinkedHashMap<String, String>();

  private final List<AuthorElementNode> children = new ArrayList<AuthorElementNode>();

  private int startTagEnd;

  private int endTagStart;

  /**
   * @param parent The element or document that holds it.
   * @param name The element name.
   * @param startOffset The offset of its '&lt;'.
   */
  public AuthorElementNode(AuthorNode parent, String name, int startOffset) {
    super(parent, startOffset, startOffset);
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * @return The attributes, by name, in the order of the start tag.
   */
  public Map<String, String> getAttributes() {
    return attributes;
  }

  /**
   * @return The value of the attribute, null when it is not set.
   */
  public String getAttribute(String attributeName) {
    return attributes.get(attributeName);
  }

  public List<AuthorElementNode> getChildren() {
    return children;
  }

  /**
   * @return <code>true</code> for an element written as one empty tag, "&lt;name/&gt;".
   */
  public boolean isEmpty() {
    return startTagEnd == endOffset;
  }

  /**
   * @return The offset after the start tag's '&gt;'.
   */
  public int getStartTagEnd() {
    return startTagEnd;
  }

  /**
   * @return The offset of the end tag's '&lt;', or the end of an empty element.
   */
  public int getEndTagStart() {
    return endTagStart;
  }

  /**
   * Sets where the start tag ends; for an empty element, where the element ends.
   */
  public void setStartTagEnd(int startTagEnd, boolean empty) {
    this.startTagEnd = startTagEnd;
    if (empty) {
      setEndTag(startTagEnd, startTagEnd);
    }
  }

  /**
   * Sets where the end tag starts and where the element ends.
   */
  public void setEndTag(int endTagStart, int endOffset) {
    this.endTagStart = endTagStart;
    this.endOffset = endOffset;
  }
}
