package ro.dalvetec.ecss.dita.maps.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.exml.editor.document.DocumentEditor;

/**
 * The tree model of a DITA map: the map's root element and, below each element, its entries
 * (topicref, topichead and topicgroup elements). Each tree node holds its
 * {@link AuthorElementNode}. The map is read from the text of its editor.
 */
public class DitaMapsModel extends DefaultTreeModel {

  private static final List<String> ENTRY_NAMES = Arrays.asList("topicref", "topichead", "topicgroup");

  private final DocumentEditor documentEditor;

  /**
   * @param documentEditor The editor of the map.
   */
  public DitaMapsModel(DocumentEditor documentEditor) {
    super(null);
    this.documentEditor = documentEditor;
    readMap();
  }

  /**
   * @return The editor of the map.
   */
  public DocumentEditor getDocumentEditor() {
    return documentEditor;
  }

  /**
   * Reads the map again from the editor's text; the tree is empty while the text is not
   * well-formed.
   */
  public void readMap() {
    AuthorElementNode root = documentEditor.getDocumentController().getRootElement();
    setRoot(root == null ? null : createTreeNode(root));
  }

  private static DefaultMutableTreeNode createTreeNode(AuthorElementNode element) {
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(element);
    for (AuthorElementNode entry : getEntries(element)) {
      treeNode.add(createTreeNode(entry));
    }
    return treeNode;
  }

  /**
   * @return The child elements of the element that are map entries, in document order.
   */
  public static List<AuthorElementNode> getEntries(AuthorElementNode element) {
    List<AuthorElementNode> entries = new ArrayList<AuthorElementNode>();
    for (AuthorElementNode child : element.getChildren()) {
      if (ENTRY_NAMES.contains(child.getName())) {
        entries.add(child);
      }
    }
    return entries;
  }
}
