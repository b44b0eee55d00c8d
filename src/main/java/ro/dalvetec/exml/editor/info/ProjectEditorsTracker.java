package ro.dalvetec.exml.editor.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;

/**
 * Remembers, for each project, the editors open while it was the current project, so that they
 * open again with it.
 */
public class ProjectEditorsTracker {

  private static final ProjectEditorsTracker INSTANCE = new ProjectEditorsTracker();

  private final Map<String, EditorInfo[]> editorsByProject = new HashMap<String, EditorInfo[]>();

  public static ProjectEditorsTracker getInstance() {
    return INSTANCE;
  }

  /**
   * An editor was opened: the project's editors are those the manager has now.
   */
  public synchronized void editorOpened(String projectLocation, Editor editor, EditorManager manager) {
    editorsByProject.put(projectLocation, manager.getEditorInfos());
  }

  /**
   * An editor was closed: it leaves the project's editors.
   */
  public synchronized void editorClosed(String projectLocation, Editor editor) {
    List<EditorInfo> kept = new ArrayList<EditorInfo>();
    for (EditorInfo info : getEditorInfos(projectLocation)) {
      if (!info.getLocation().equals(editor.getEditorLocation())) {
        kept.add(info);
      }
    }
    editorsByProject.put(projectLocation, kept.toArray(new EditorInfo[0]));
  }

  /**
   * @return The editors of the project; none when it had none.
   */
  public synchronized EditorInfo[] getEditorInfos(String projectLocation) {
    EditorInfo[] infos = editorsByProject.get(projectLocation);
    return infos != null ? infos : new EditorInfo[0];
  }
}
