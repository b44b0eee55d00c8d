package ro.dalvetec.ui.dnd.flavors;

import java.awt.datatransfer.DataFlavor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.db.tree.DbSelection;

/**
 * The flavors of the program's own data, passed within the program.
 */
public class TransferFlavors {

  /**
   * A DOM element.
   */
  public static final DataFlavor ELEMENT_FLAVOR = local(Element.class, "XML element");

  /**
   * A DOM node.
   */
  public static final DataFlavor NODE_FLAVOR = local(Node.class, "XML node");

  /**
   * A selection of database objects.
   */
  public static final DataFlavor DB_SELECTION_FLAVOR = local(DbSelection.class, "Database selection");

  private static DataFlavor local(Class type, String name) {
    try {
      return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + type.getName(),
          name, TransferFlavors.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
