package ro.dalvetec.ui.text;

import javax.swing.text.Position;

/**
 * A named place in a text that moves with the text around it.
 */
public class Mark {

  private final String name;

  private final Position position;

  public Mark(String name, Position position) {
    this.name = name;
    this.position = position;
  }

  public String getName() {
    return name;
  }

  public int getOffset() {
    return position.getOffset();
  }
}
