package ro.dalvetec.exml.editor;

import java.awt.Point;
import java.util.List;

/**
 * Told of the files and URLs dropped.
 */
public interface FileDropListener {

  /**
   * @param files The dropped files (java.io.File).
   */
  void filesDropped(List files, Point location);

  /**
   * @param urls The dropped URLs (java.net.URL).
   */
  void urlsDropped(List urls, Point location);
}
