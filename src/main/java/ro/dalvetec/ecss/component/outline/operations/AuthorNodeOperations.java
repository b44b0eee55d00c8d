package ro.dalvetec.ecss.component.outline.operations;

import java.util.LinkedList;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.document.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.node.AuthorNodeSpan;

/**
 * Copies and deletes the nodes selected in a tree of the document.
 */
public class AuthorNodeOperations {

  private static Logger logger = Logger.getLogger(AuthorNodeOperations.class.getName());

  /**
   * @return The spans of the node and of each node that holds it: the document's first, the
   * node's own last. The root element has two; an element inside it, more.
   */
  public static AuthorNodeSpan[] getNodeSpans(AuthorNode node) {
    LinkedList<AuthorNodeSpan> spans = new LinkedList<AuthorNodeSpan>();
    for (AuthorNode n = node; n != null; n = n.getParent()) {
      spans.addFirst(new AuthorNodeSpan(n.getStartOffset(), n.getEndOffset()));
    }
    return spans.toArray(new AuthorNodeSpan[0]);
  }

  /**
   * Copies the selected nodes (those inside another selected node come with it).
   * @param isCut Whether the nodes are then deleted.
   * @return Their text, null when nothing is selected.
   */
  public static AuthorClipboardObject copySelectedNodes(DitaMapsTree tree,
      AuthorDocumentController controller, boolean isCut) throws BadLocationException {
    AuthorNode[] nodes = tree.getSelectedNodes(true);
    if (nodes == null || nodes.length == 0) {
      return null;
    }
    String[] fragments = new String[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      AuthorNodeSpan[] spans = getNodeSpans(nodes[i]);
      AuthorNodeSpan span = spans[spans.length - 1];
      fragments[i] = controller.getText(span.getStartOffset(), span.getEndOffset());
    }
    if (isCut) {
      delete(tree, controller, nodes);
    }
    return new AuthorClipboardObject(fragments);
  }

  /**
   * Deletes the selected nodes, as one edit.
   */
  public static void deleteSelectedNodes(DitaMapsTree tree, AuthorDocumentController controller) {
    AuthorNode[] nodes = tree.getSelectedNodes(true);
    if (nodes != null) {
      try {
        delete(tree, controller, nodes);
      } catch (BadLocationException e) {
        logger.warn(e, e);
      }
    }
  }

  private static void delete(DitaMapsTree tree, AuthorDocumentController controller, AuthorNode[] nodes)
      throws BadLocationException {
    controller.beginCompoundEdit();
    try {
      for (int i = nodes.length - 1; i >= 0; i--) {
        deleteRange(controller, nodes[i].getStartOffset(), nodes[i].getEndOffset());
      }
    } finally {
      controller.endCompoundEdit();
    }
    tree.refresh();
  }

  /**
   * Deletes the text between the offsets, with the indent and the line break before it when
   * nothing else stands before it on its line.
   * @return The offset where the deleted text started.
   */
  public static int deleteRange(AuthorDocumentController controller, int startOffset, int endOffset)
      throws BadLocationException {
    String before = controller.getText(0, startOffset);
    int from = startOffset;
    while (from > 0 && (before.charAt(from - 1) == ' ' || before.charAt(from - 1) == '\t')) {
      from--;
    }
    from = from > 0 && before.charAt(from - 1) == '\n' ? from - 1 : from == 0 ? 0 : startOffset;
    controller.replace(from, endOffset, "");
    return from;
  }

  /**
   * @return The spaces and tabs before the offset on its line; empty when other text stands
   * before it.
   */
  public static String getIndent(AuthorDocumentController controller, int offset)
      throws BadLocationException {
    String before = controller.getText(0, offset);
    String indent = before.substring(before.lastIndexOf('\n') + 1);
    return indent.trim().isEmpty() ? indent : "";
  }
}
