package ro.dalvetec.ecss.dita.actions;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.node.AuthorElementNode;
import ro.dalvetec.exml.ErrorReporter;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.EditorView;
import ro.dalvetec.util.URLUtil;

/**
 * Opens a DITA map, or the target of one of its entries, in the editor area.
 */
public class MapEditorOpener {

  /**
   * @return Whether one entry with a reference (href) is selected.
   */
  public static boolean canOpenInEditor(DitaMapsTree tree) {
    AuthorNode[] sel = tree.getSelectedNodes(false);
    return sel != null && sel.length == 1 && sel[0] instanceof AuthorElementNode
        && ((AuthorElementNode) sel[0]).getAttribute("href") != null;
  }

  /**
   * Opens the map, or the target of the selected entry, in an editor of the container, and
   * selects that editor. The map is at the location of the first view that has one. Failures are
   * shown to the user.
   * @param primaryView The first choice view of the map.
   * @param secondaryView The second choice view of the map.
   * @param openMap Whether the map itself is opened.
   */
  public static void openInEditor(EditorContainer container, DitaMapsTree tree,
      EditorView primaryView, EditorView secondaryView, boolean openMap) {
    URL map = primaryView.getEditorLocation() != null
        ? primaryView.getEditorLocation() : secondaryView.getEditorLocation();
    try {
      Object editor = container.openUrl(openMap ? map : URLUtil.removeURLRef(new URL(map,
          ((AuthorElementNode) tree.getSelectedNodes(false)[0]).getAttribute("href"))));
      if (editor instanceof Editor) {
        container.activateEditor((Editor) editor);
      }
    } catch (IOException e) {
      ErrorReporter.getInstance().showError(e.getMessage());
    }
  }
}
