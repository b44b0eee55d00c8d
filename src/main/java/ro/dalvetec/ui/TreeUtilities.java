package ro.dalvetec.ui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Helpers for running code on the event thread and for trees.
 */
public class TreeUtilities {

  /**
   * Runs the code later on the event thread.
   */
  public static void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  /**
   * Runs the code on the event thread and waits for it to end; on the event thread it runs at once.
   */
  public static void invokeSynchronously(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e.getCause());
      }
    }
  }

  /**
   * Collapses the path and every path below it.
   */
  public static void collapsePath(JTree tree, TreePath path) {
    TreeModel model = tree.getModel();
    Object node = path.getLastPathComponent();
    for (int i = 0; i < model.getChildCount(node); i++) {
      collapsePath(tree, path.pathByAddingChild(model.getChild(node, i)));
    }
    tree.collapsePath(path);
  }

  /**
   * Expands the path and every path below it.
   */
  public static void expandPath(JTree tree, TreePath path) {
    TreeModel model = tree.getModel();
    Object node = path.getLastPathComponent();
    tree.expandPath(path);
    for (int i = 0; i < model.getChildCount(node); i++) {
      expandPath(tree, path.pathByAddingChild(model.getChild(node, i)));
    }
  }
}
