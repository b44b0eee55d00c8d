package ro.dalvetec.exml;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.project.ProjectManager;

/**
 * Manages the files of the editors of one editor manager and its project.
 */
public class EditorFileManagerImpl implements EditorFileManager {

  private final EditorManager editorManager;

  private final ProjectManager projectManager;

  public EditorFileManagerImpl(EditorManager editorManager, ProjectManager projectManager) {
    this.editorManager = editorManager;
    this.projectManager = projectManager;
  }
}
