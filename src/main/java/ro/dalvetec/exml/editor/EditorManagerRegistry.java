/*
 * A single shared registry collects editor managers in the order they register; register is
 * synchronized on the registry and adds a manager again if it is already present.
 */
package ro.dalvetec.exml.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's editor managers.
 */
public class EditorManagerRegistry {

  private static final EditorManagerRegistry INSTANCE = new EditorManagerRegistry();

  private final List<EditorManager> managers = new ArrayList<EditorManager>();

  public static EditorManagerRegistry getInstance() {
    return INSTANCE;
  }

  public synchronized void register(EditorManager manager) {
    managers.add(manager);
  }
}
