package ro.dalvetec.ecss.extensions.api.node;

/**
 * A node of an XML document: the range of the document's text that it covers, inside its parent.
 * The node without a parent is the document itself.
 */
public class AuthorNode {

  private final AuthorNode parent;

  /**
   * The offset of the node's first character.
   */
  protected int startOffset;

  /**
   * The offset after the node's last character.
   */
  protected int endOffset;

  /**
   * @param parent The node that holds this one, null for the document.
   * @param startOffset The offset of the node's first character.
   * @param endOffset The offset after the node's last character.
   */
  public AuthorNode(AuthorNode parent, int startOffset, int endOffset) {
    this.parent = parent;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public AuthorNode getParent() {
    return parent;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }
}
