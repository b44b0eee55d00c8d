package ro.dalvetec.db.tree;

import java.util.List;

/**
 * The database objects (tables, columns) selected in a database tree, by their qualified names.
 */
public class DbSelection {

  private final List<String> names;

  public DbSelection(List<String> names) {
    this.names = names;
  }

  /**
   * @return The names, separated by commas, as they go into a query.
   */
  public String getText() {
    return String.join(", ", names);
  }
}
