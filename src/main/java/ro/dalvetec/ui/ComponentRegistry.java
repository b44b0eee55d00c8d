package ro.dalvetec.ui;

import java.awt.Component;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the program's long-lived components (weakly, so a closed editor can go).
 */
public class ComponentRegistry {

  private static final ComponentRegistry INSTANCE = new ComponentRegistry();

  private final Map<Component, Boolean> components =
      Collections.synchronizedMap(new WeakHashMap<Component, Boolean>());

  public static ComponentRegistry getInstance() {
    return INSTANCE;
  }

  public void register(Component component) {
    components.put(component, Boolean.TRUE);
  }
}
