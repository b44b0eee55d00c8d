package ro.dalvetec.exml.editor;

import ro.dalvetec.ui.TreeUtilities;

/**
 * The manager's background worker: every two seconds it has the document monitor check the
 * editors' files, on the event thread.
 */
public class EditorWorker extends Thread {

  private final EditorManager manager;

  public EditorWorker(EditorManager manager) {
    super("Editor worker");
    this.manager = manager;
    setDaemon(true);
  }

  @Override
  public void run() {
    try {
      while (true) {
        Thread.sleep(2000);
        TreeUtilities.invokeSynchronously(new Runnable() {
          public void run() {
            manager.getDocumentMonitor().checkDocuments();
          }
        });
      }
    } catch (InterruptedException e) {
      // Stops.
    }
  }
}
