package ro.dalvetec.exml.editor.info;

import java.net.URL;

/**
 * What is needed to open an editor again: its location and whether it was the active one.
 */
public class EditorInfo {

  private final URL location;

  private final boolean active;

  public EditorInfo(URL location, boolean active) {
    this.location = location;
    this.active = active;
  }

  public URL getLocation() {
    return location;
  }

  public boolean isActive() {
    return active;
  }
}
