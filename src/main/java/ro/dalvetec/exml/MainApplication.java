/*
 * Builds and runs the main window: a frame whose split pane holds tabbed side views on the left
 * and the editor manager's component on the right. The constructor registers itself with
 * ApplicationContext, wires the editor manager to the frame, options, a project manager and itself
 * as callbacks, then adds the DITA maps and tree views. The title follows the active editor,
 * whether one is selected or editors close.
 */
package ro.dalvetec.exml;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ro.dalvetec.ecss.dita.actions.DitaMapsManager;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorChangeListener;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.selection.SelectionSynchronizer;
import ro.dalvetec.exml.options.OptionsManager;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.ui.tree.TreeController;
import ro.dalvetec.util.URLUtil;

/**
 * The program: the main window with the side views left of the editor area. The current project
 * is <code>project.xpr</code> in the options folder until another is opened.
 */
public class MainApplication implements EditorCallbacks {

  private final JFrame frame;

  private final EditorManager editorManager;

  private final SelectionSynchronizer selectionSynchronizer = new SelectionSynchronizer();

  private final JTabbedPane views = new JTabbedPane();

  public MainApplication() throws IOException {
    // Set first, so code run later in this constructor can already reach this object through
    // ApplicationContext.
    ApplicationContext.setInstance(this);
    frame = new JFrame();
    editorManager = new EditorManager();
    editorManager.setFrame(frame);
    editorManager.setEditorOptions(new EditorOptions());
    editorManager.setProjectManager(new ProjectManager(editorManager,
        URLUtil.correct(new File(OptionsManager.getHome(), "project.xpr"))));
    editorManager.setEditorCallbacks(this);
    editorManager.addEditorListener(new EditorChangeListener() {
      public void editorChanged(Editor editor) {
      }

      public void editorRemoved(Editor editor) {
      }

      public void editorPerspectiveChanged(Editor editor) {
      }

      public void editorSelected(Editor editor) {
        updateTitle();
      }
    });

    addView("DITA_Maps_Manager", new DitaMapsManager(editorManager));
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, views,
        editorManager.getComponent());
    addView("Tree_editor", new TreeController(editorManager, selectionSynchronizer).getView());
    split.setDividerLocation(250);
    frame.getContentPane().add(split);
    frame.setSize(1000, 700);
    // Closing is left to the window listener below, which disposes the frame only when
    // closeAllEditors returns true; otherwise the window stays open.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        if (editorManager.closeAllEditors()) {
          frame.dispose();
        }
      }
    });
    updateTitle();
  }

  /**
   * Opens the main window and each file given.
   */
  public static void main(String[] files) throws Exception {
    // A one-element array lets the anonymous Runnable hand the new instance back to main.
    final MainApplication[] application = new MainApplication[1];
    // invokeAndWait builds the window on the event thread and blocks until done, so application[0]
    // is set before the files are opened.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          application[0] = new MainApplication();
        } catch (IOException e) {
          // Runnable.run cannot throw a checked exception; invokeAndWait rethrows it wrapped in an
          // InvocationTargetException, which main passes on.
          throw new UncheckedIOException(e);
        }
        application[0].frame.setVisible(true);
      }
    });
    for (String file : files) {
      application[0].editorManager.openFile(URLUtil.correct(new File(file).getAbsoluteFile()));
    }
  }

  /**
   * Puts a side view left of the editor area.
   */
  public void addView(String title, JComponent view) {
    // The title is a bundle key; a key without text in the bundle shows as the key itself.
    views.addTab(ResourceBundleFactory.getInstance().getString(title), view);
  }

  public void editorsClosed() {
    updateTitle();
  }

  private void updateTitle() {
    Editor editor = editorManager.getActiveEditor();
    String name = ResourceBundleFactory.getInstance().getString("XML_Editor");
    // Example: an active editor titled "a.xml*" gives "a.xml* - " followed by the XML_Editor text;
    // with no active editor only that text shows.
    frame.setTitle(editor == null ? name : editor.getEditorTitle() + " - " + name);
  }

  public SelectionSynchronizer getSelectionSynchronizer() {
    return selectionSynchronizer;
  }

  public EditorManager getEditorManager() {
    return editorManager;
  }

  public JFrame getFrame() {
    return frame;
  }
}
