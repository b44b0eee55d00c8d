package ro.dalvetec.ui.tree;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorChangeListener;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.selection.SelectionSynchronizer;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.tree.actions.InsertCommentAction;
import ro.dalvetec.tree.actions.ShowHideAttributesAction;
import ro.dalvetec.tree.actions.TreeAction;
import ro.dalvetec.tree.actions.TreePasteAction;
import ro.dalvetec.ui.TreeUtilities;

/**
 * The tree editor: a node tree of the active XML editor's document, with the tree actions in its
 * popup menu. It follows the active editor, the edits of its text and its caret, and keeps the
 * actions enabled as the selection and the editing state allow.
 */
public class TreeController implements EditorChangeListener, SelectionSynchronizer.Listener {

  /**
   * The option that lists the names of the attributes that the tree hides while it shows the
   * attributes ('*' for any run of characters).
   */
  public static final String HIDDEN_ATTRIBUTES_OPTION = "tree.editor.hidden.attributes";

  private final TreeContext context = new TreeContext();

  private final NodeTree tree = new NodeTree(context);

  private final List<TreeAction> actions = new ArrayList<TreeAction>();

  private final DocumentListener documentListener = new DocumentListener() {
    public void insertUpdate(DocumentEvent e) {
      queueRefresh();
    }

    public void removeUpdate(DocumentEvent e) {
      queueRefresh();
    }

    public void changedUpdate(DocumentEvent e) {
    }
  };

  private boolean refreshQueued;

  private boolean caretQueued;

  private int caretOffset;

  public TreeController(EditorManager editorManager, SelectionSynchronizer synchronizer) {
    actions.add(new InsertCommentAction(context, tree, this));
    actions.add(new TreePasteAction(context, tree, this));
    ShowHideAttributesAction showHideAttributes = new ShowHideAttributesAction(context, tree, this);
    String[] hidden = Options.getInstance().getStringArray(HIDDEN_ATTRIBUTES_OPTION);
    // By default the namespace declarations are hidden.
    for (String name : hidden.length > 0 ? hidden : new String[] {"xmlns", "xmlns:*"}) {
      showHideAttributes.addFilter(new AttributeRule(name));
    }
    actions.add(showHideAttributes);
    JPopupMenu popup = new JPopupMenu();
    for (TreeAction action : actions) {
      popup.add(action);
    }
    // The paste depends on the clipboard too, which may have changed since the last selection.
    popup.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        notifyChanged(tree.getSelectionPath(), tree.isEditing());
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
    tree.setComponentPopupMenu(popup);
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        notifyChanged(tree.getSelectionPath(), tree.isEditing());
      }
    });
    // The tree holds the cell editor's component while it edits.
    tree.addContainerListener(new ContainerListener() {
      public void componentAdded(ContainerEvent e) {
        notifyChanged(tree.getSelectionPath(), tree.isEditing());
      }

      public void componentRemoved(ContainerEvent e) {
        notifyChanged(tree.getSelectionPath(), tree.isEditing());
      }
    });
    synchronizer.addListener(this);
    editorManager.addEditorListener(this);
    editorSelected(editorManager.getActiveEditor());
  }

  /**
   * @return The view of the tree editor.
   */
  public JComponent getView() {
    return new JScrollPane(tree);
  }

  /**
   * Enables the actions as the selected path and the editing state allow.
   */
  public void notifyChanged(TreePath path, boolean isEditing) {
    for (TreeAction action : actions) {
      action.updateEnabled(path, isEditing);
    }
  }

  /**
   * Builds the tree again from the editor's text, when it changed.
   */
  public void refresh() {
    context.update();
  }

  private void queueRefresh() {
    if (!refreshQueued) {
      refreshQueued = true;
      TreeUtilities.invokeLater(new Runnable() {
        public void run() {
          refreshQueued = false;
          refresh();
        }
      });
    }
  }

  /**
   * Shows the document of the selected editor, when it is an XML editor.
   */
  public void editorSelected(Editor editor) {
    Editor shown = editor instanceof XmlEditor ? editor : null;
    if (shown != context.getEditor()) {
      if (context.getEditor() != null) {
        context.getEditor().getTextArea().getDocument().removeDocumentListener(documentListener);
      }
      if (shown != null) {
        shown.getTextArea().getDocument().addDocumentListener(documentListener);
      }
      context.setEditor(shown);
      notifyChanged(tree.getSelectionPath(), tree.isEditing());
    }
  }

  public void editorRemoved(Editor editor) {
    if (editor == context.getEditor()) {
      editorSelected(null);
    }
  }

  public void editorChanged(Editor editor) {
  }

  public void editorPerspectiveChanged(Editor editor) {
  }

  /**
   * Selects the node at the caret of the editor on show, unless the caret moved with an edit made
   * through the tree.
   */
  public void caretMoved(Editor editor, int offset) {
    if (editor != null && editor == context.getEditor() && !context.isChangingText()) {
      caretOffset = offset;
      if (!caretQueued) {
        caretQueued = true;
        TreeUtilities.invokeLater(new Runnable() {
          public void run() {
            caretQueued = false;
            refresh();
            Node node = context.getNodeAt(caretOffset);
            if (node != null && context.getEditor() == editor && context.isEditable()) {
              TreePath path = new TreePath(context.toPathArray(node));
              tree.setSelectionPath(path);
              tree.scrollPathToVisible(path);
            }
          }
        });
      }
    }
  }
}
