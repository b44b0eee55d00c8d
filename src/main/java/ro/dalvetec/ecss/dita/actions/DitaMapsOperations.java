package ro.dalvetec.ecss.dita.actions;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.outline.operations.AuthorNodeOperations;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsModel;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.document.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.util.URLUtil;

/**
 * The edits of a DITA map that the actions of its tree do, each one step of undo.
 */
public class DitaMapsOperations {

  private static ActionResourceBundle resources = ResourceBundleFactory.getResourceBundle();

  private static Logger logger = Logger.getLogger(DitaMapsOperations.class.getName());

  /**
   * Moves the selected entries, which must follow each other under one parent: 1 up before the
   * entry above them, 2 down after the entry below them, 4 (demote) into the entry above them,
   * as its last children. The moved entries stay selected.
   * @param checkOnly When <code>true</code>, only tells whether the operation can be done.
   * @return Whether the operation can be done.
   */
  public static boolean performOperation(DitaMapsTree tree, int code, boolean checkOnly) {
    AuthorNode[] nodes = tree.getSelectedNodes(true);
    if (nodes == null || nodes.length == 0 || !(nodes[0].getParent() instanceof AuthorElementNode)) {
      return false;
    }
    List<AuthorElementNode> siblings = DitaMapsModel.getEntries((AuthorElementNode) nodes[0].getParent());
    int first = siblings.indexOf(nodes[0]);
    for (int i = 0; i < nodes.length; i++) {
      if (first + i >= siblings.size() || siblings.get(first + i) != nodes[i]) {
        return false;
      }
    }
    int neighbour = code == 2 ? first + nodes.length : first - 1;
    if ((code != 1 && code != 2 && code != 4) || neighbour < 0 || neighbour >= siblings.size()) {
      return false;
    }
    if (!checkOnly) {
      AuthorDocumentController controller = tree.getMapsModel().getDocumentEditor().getDocumentController();
      int start = nodes[0].getStartOffset();
      int end = nodes[nodes.length - 1].getEndOffset();
      int[] inserted;
      controller.beginCompoundEdit();
      try {
        String[] block = {controller.getText(start, end)};
        if (code == 2) {
          inserted = insert(controller, siblings.get(neighbour), block, 1);
          int removed = end - AuthorNodeOperations.deleteRange(controller, start, end);
          inserted = new int[] {inserted[0] - removed, inserted[1] - removed};
        } else {
          AuthorNodeOperations.deleteRange(controller, start, end);
          inserted = insert(controller, siblings.get(neighbour), block, code == 1 ? 0 : 2);
        }
      } catch (BadLocationException e) {
        logger.warn(e, e);
        return true;
      } finally {
        controller.endCompoundEdit();
      }
      tree.refresh();
      tree.selectNodes(inserted[0], inserted[1]);
    }
    return true;
  }

  /**
   * Asks for what the new entry needs and inserts it after the selected entry, or inside the
   * selected map.
   * @param mode 0 a topic reference (to a chosen topic file, or to the current file), 1 a topic
   * heading (with a navigation title), 2 a topic group.
   * @param useCurrentFile Whether the topic reference is to the current file.
   * @param currentFileName The URL of the current file.
   */
  public static void insertTopic(DitaMapsTree tree, XmlEditor editor, int mode,
      boolean useCurrentFile, String currentFileName) throws IOException {
    String xml = "<topicgroup/>";
    if (mode == 1) {
      String heading = JOptionPane.showInputDialog(tree, resources.getMessage("Navigation_title"));
      if (heading == null) {
        return;
      }
      xml = "<topichead navtitle=\"" + AuthorDocumentController.escape(heading) + "\"/>";
    } else if (mode == 0) {
      URL target;
      if (useCurrentFile) {
        target = new URL(currentFileName);
      } else {
        JFileChooser chooser = new JFileChooser(
            URLUtil.getCanonicalFileFromFileUrl(editor.getEditorLocation()).getParentFile());
        if (chooser.showOpenDialog(tree) != JFileChooser.APPROVE_OPTION) {
          return;
        }
        target = URLUtil.correct(chooser.getSelectedFile());
      }
      xml = "<topicref href=\"" + AuthorDocumentController.escape(relativeHref(editor.getEditorLocation(), target)) + "\"/>";
    }
    insertAt(tree, new String[] {xml}, 1);
  }

  /**
   * @return The reference to the target from the map: a relative path between local files, the
   * target's URL otherwise.
   */
  private static String relativeHref(URL map, URL target) {
    if ("file".equals(map.getProtocol()) && "file".equals(target.getProtocol())) {
      File folder = URLUtil.getCanonicalFileFromFileUrl(map).getParentFile();
      return folder.toPath().relativize(URLUtil.getCanonicalFileFromFileUrl(target).toPath())
          .toString().replace(File.separatorChar, '/');
    }
    return target.toString();
  }

  /**
   * Pastes the copied nodes at the selected node.
   * @param clipboardObject The copied nodes; nothing is pasted when null.
   * @param mode 0 before, 1 after, 2 inside (always inside the map's root).
   */
  public static void paste(DitaMapsTree tree, AuthorClipboardObject clipboardObject, int mode) {
    if (clipboardObject != null) {
      insertAt(tree, clipboardObject.getFragments(), mode);
    }
  }

  /**
   * Inserts the fragments at the selected node and selects them.
   */
  private static void insertAt(DitaMapsTree tree, String[] fragments, int mode) {
    AuthorElementNode anchor = (AuthorElementNode) tree.getSelectedNodes(false)[0];
    try {
      int[] inserted = insert(tree.getMapsModel().getDocumentEditor().getDocumentController(), anchor,
          fragments, anchor.getParent() instanceof AuthorElementNode ? mode : 2);
      tree.refresh();
      tree.selectNodes(inserted[0], inserted[1]);
    } catch (BadLocationException e) {
      logger.warn(e, e);
    }
  }

  /**
   * Inserts the fragments, each on its own line with the indent of its place, before (0), after
   * (1) or as the last children (2) of the element.
   * @return The offsets where the inserted fragments start and end.
   */
  private static int[] insert(AuthorDocumentController controller, AuthorElementNode element,
      String[] fragments, int mode) throws BadLocationException {
    String indent = AuthorNodeOperations.getIndent(controller, element.getStartOffset());
    String inner = mode == 2 ? indent + "  " : indent;
    String xml = String.join("\n" + inner, fragments);
    int at;
    if (mode == 0) {
      at = element.getStartOffset();
      controller.replace(at, at, xml + "\n" + indent);
    } else if (mode == 1) {
      at = element.getEndOffset() + 1 + indent.length();
      controller.replace(element.getEndOffset(), element.getEndOffset(), "\n" + indent + xml);
    } else if (element.isEmpty()) {
      int slash = element.getEndOffset() - 2;
      at = slash + 2 + inner.length();
      controller.replace(slash, element.getEndOffset(),
          ">\n" + inner + xml + "\n" + indent + "</" + element.getName() + ">");
    } else {
      String content = controller.getText(element.getStartTagEnd(), element.getEndTagStart());
      int contentEnd = element.getStartTagEnd() + content.replaceAll("\\s+$", "").length();
      at = contentEnd + 1 + inner.length();
      controller.replace(contentEnd, contentEnd, "\n" + inner + xml);
    }
    return new int[] {at, at + xml.length()};
  }
}
