package ro.dalvetec.exml;

import java.awt.print.PageFormat;

/**
 * The page format the editors print with.
 */
public class PageSetup {

  private final PageFormat pageFormat;

  public PageSetup(PageFormat pageFormat) {
    this.pageFormat = pageFormat;
  }

  public PageFormat getPageFormat() {
    return pageFormat;
  }
}
