/*
 * Wraps one AuthorClipboardObject as a Transferable with a single JVM-local object flavor. The
 * object is handed over as the same instance within this Java process rather than serialized.
 */
package ro.dalvetec.ecss;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import ro.dalvetec.ecss.component.AuthorClipboardObject;

/**
 * Carries copied nodes on the clipboard, in {@link #AUTHOR_FLAVOR}.
 */
public class AuthorClipboardTransferable implements Transferable {

  /**
   * The flavor of copied nodes: an {@link AuthorClipboardObject} of this program.
   */
  public static final DataFlavor AUTHOR_FLAVOR = new DataFlavor(
      DataFlavor.javaJVMLocalObjectMimeType + ";class=" + AuthorClipboardObject.class.getName(),
      "Author nodes");

  private final AuthorClipboardObject clipboardObject;

  public AuthorClipboardTransferable(AuthorClipboardObject clipboardObject) {
    this.clipboardObject = clipboardObject;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {AUTHOR_FLAVOR};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return AUTHOR_FLAVOR.equals(flavor);
  }

  /**
   * Only AUTHOR_FLAVOR is accepted, matched with DataFlavor.equals; any other flavor throws
   * UnsupportedFlavorException instead of returning null.
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    return clipboardObject;
  }
}
