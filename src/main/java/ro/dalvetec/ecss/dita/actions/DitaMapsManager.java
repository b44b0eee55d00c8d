package ro.dalvetec.ecss.dita.actions;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsModel;
import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorChangeListener;
import ro.dalvetec.exml.editor.EditorContainer;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;

/**
 * The DITA Maps Manager view: the tree of the DITA map (".ditamap") last selected in the editor
 * container, with the DITA actions in its popup menu. Each map's tree and its actions are made
 * once, when the map's editor is first selected; the actions' enabled state follows the selection.
 */
public class DitaMapsManager extends JPanel implements EditorChangeListener {

  private final EditorContainer container;

  private final Map<Editor, JComponent> views = new HashMap<Editor, JComponent>();

  /**
   * @param container The editor container whose maps are shown.
   */
  public DitaMapsManager(EditorContainer container) {
    super(new BorderLayout());
    this.container = container;
    container.addEditorListener(this);
  }

  /**
   * Shows the tree of a selected map.
   */
  public void editorSelected(Editor editor) {
    if (editor instanceof XmlEditor && editor.getEditorLocation() != null
        && editor.getEditorLocation().getPath().endsWith(".ditamap")) {
      JComponent view = views.get(editor);
      if (view == null) {
        view = new JScrollPane(createTree((XmlEditor) editor));
        views.put(editor, view);
      }
      removeAll();
      add(view, BorderLayout.CENTER);
      revalidate();
      repaint();
    }
  }

  /**
   * Forgets the tree of a closed map.
   */
  public void editorRemoved(Editor editor) {
    JComponent view = views.remove(editor);
    if (view != null && view.getParent() == this) {
      remove(view);
      revalidate();
      repaint();
    }
  }

  /**
   * The tree follows its map's text by itself.
   */
  public void editorChanged(Editor editor) {
  }

  /**
   * The tree follows its map's text by itself.
   */
  public void editorPerspectiveChanged(Editor editor) {
  }

  /**
   * @return The tree of the map, with its actions.
   */
  private DitaMapsTree createTree(final XmlEditor editor) {
    final DitaMapsTree tree = new DitaMapsTree(new DitaMapsModel(editor));
    final Action[] actions = {
        new OpenInEditorAction(container, tree, editor, container.getActiveEditor(), false),
        new OpenInEditorAction(container, tree, editor, container.getActiveEditor(), true), null,
        new InsertTopicReferenceAction(tree, editor), new InsertTopicGroupAction(tree, editor), null,
        new CutCopyAction(tree, true), new CutCopyAction(tree, false), new PasteAction(tree, 0),
        new PasteAction(tree, 1), new PasteAction(tree, 2), new DeleteAction(tree), null,
        new MoveUpAction(tree), new MoveDownAction(tree), new DemoteAction(tree), null,
        new EditAttributesAction(tree, editor), null,
        new ExpandAllAction(tree), new CollapseAllAction(tree), null,
        new UndoRedoAction(tree, true), new UndoRedoAction(tree, false)};
    updateEnabled(actions);
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        updateEnabled(actions);
      }
    });
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }

      private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
          int row = tree.getRowForLocation(e.getX(), e.getY());
          if (row != -1 && !tree.isRowSelected(row)) {
            tree.setSelectionRow(row);
          }
          createPopupMenu(tree, editor, actions).show(tree, e.getX(), e.getY());
        }
      }
    });
    return tree;
  }

  /**
   * Updates the enabled state of the actions.
   */
  static void updateEnabled(Action[] actions) {
    for (Action action : actions) {
      if (action instanceof DitaAction) {
        ((DitaAction) action).updateEnabled();
      } else if (action instanceof OpenInEditorAction) {
        ((OpenInEditorAction) action).updateEnabled();
      }
    }
  }

  /**
   * @return The popup menu of the tree: its actions (null stands for a separator), and after the
   * topic reference the topic heading and, when another editor is active, the reference to its
   * file.
   */
  JPopupMenu createPopupMenu(DitaMapsTree tree, XmlEditor editor, Action[] actions) {
    updateEnabled(actions);
    JPopupMenu popup = new JPopupMenu();
    for (Action action : actions) {
      if (action == null) {
        popup.addSeparator();
      } else {
        popup.add(action).setIcon((Icon) action.getValue("Menu_icon"));
        if (action instanceof InsertTopicReferenceAction) {
          popup.add(new InsertTopicAction(tree, editor, 1, false, null));
          Editor current = container.getActiveEditor();
          if (current != null && current != editor) {
            popup.add(new InsertTopicAction(tree, editor, 0, true, current.getEditorLocation().toString()));
          }
        }
      }
    }
    return popup;
  }
}
