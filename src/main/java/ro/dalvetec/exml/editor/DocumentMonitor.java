package ro.dalvetec.exml.editor;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Watches the files of the open editors: an unmodified editor whose file changed on disk loads it
 * again.
 */
public class DocumentMonitor {

  private static Logger logger = Logger.getLogger(DocumentMonitor.class.getName());

  private final EditorManager manager;

  public DocumentMonitor(EditorManager manager) {
    this.manager = manager;
  }

  /**
   * Loads again the unmodified editors whose files changed since they were loaded or saved. Runs
   * on the event thread.
   */
  public void checkDocuments() {
    for (Editor editor : manager.getAllEditors()) {
      long onDisk = editor.getFileTimestamp();
      if (onDisk != 0 && editor.getLastModified() != 0 && onDisk != editor.getLastModified()
          && editor.getModificationState() != 1) {
        try {
          editor.reload();
        } catch (IOException e) {
          logger.warn(e, e);
        }
      }
    }
  }
}
