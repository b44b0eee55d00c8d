/*
 * Accepts a drop that offers either a Java file list or the text/uri-list flavor, and forwards it
 * to the file drop listener, which must be set before a drop arrives. importData prefers the file
 * list when both flavors are offered. Otherwise it parses the URI list text into URLs and calls
 * urlsDropped. Any transfer, parse or I/O failure is logged and the method returns false.
 */
package ro.dalvetec.exml.editor;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;

import ro.dalvetec.ui.dnd.DropListener;

/**
 * Takes dropped files (a file list, or a URI list as some desktops send) and hands them to its
 * file drop listener.
 */
public class FileDropHandler implements DropListener {

  private static Logger logger = Logger.getLogger(FileDropHandler.class.getName());

  /**
   * Built once when the class loads.
   */
  private static final DataFlavor URI_LIST_FLAVOR = createUriListFlavor();

  private FileDropListener fileDropListener;

  public void setFileDropListener(FileDropListener fileDropListener) {
    this.fileDropListener = fileDropListener;
  }

  public boolean canImport(DataFlavor[] flavors) {
    for (DataFlavor flavor : flavors) {
      if (flavor.equals(DataFlavor.javaFileListFlavor) || flavor.equals(URI_LIST_FLAVOR)) {
        return true;
      }
    }
    return false;
  }

  public boolean importData(Transferable data, Point location, JTextArea textArea) {
    try {
      if (data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        fileDropListener.filesDropped((List) data.getTransferData(DataFlavor.javaFileListFlavor),
            location);
      } else {
        List urls = new ArrayList();
        // The text is split on LF or CRLF; for "file:/a\r\n#c\r\nfile:/b" the blank and "#"
        // comment lines are skipped and two URLs are kept.
        for (String line : ((String) data.getTransferData(URI_LIST_FLAVOR)).split("\r?\n")) {
          if (line.length() > 0 && !line.startsWith("#")) {
            // A single line that does not parse as a URL throws, so nothing from that drop reaches
            // the listener.
            urls.add(new URL(line.trim()));
          }
        }
        fileDropListener.urlsDropped(urls, location);
      }
      // true is returned only after the listener was called; the catch blocks fall through to
      // false.
      return true;
    } catch (UnsupportedFlavorException | MalformedURLException e) {
      logger.warn(e, e);
    } catch (IOException e) {
      logger.warn(e, e);
    }
    return false;
  }

  private static DataFlavor createUriListFlavor() {
    try {
      return new DataFlavor("text/uri-list;class=java.lang.String");
    } catch (ClassNotFoundException e) {
      // A ClassNotFoundException here would surface as an IllegalStateException while the class
      // initializes.
      throw new IllegalStateException(e);
    }
  }
}
