package ro.dalvetec.gutter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A strip of a LineNumberRuler beside the line numbers. The ruler hands it the painting of each
 * row, the mouse presses, moves and exits and the tooltips; y coordinates are those of the text
 * area.
 */
public abstract class GutterBase {

  /**
   * The ruler that shows the gutter.
   */
  LineNumberRuler ruler;

  /**
   * When <code>false</code>, the ruler neither paints the gutter nor hands it the mouse.
   */
  boolean foldingEnabled = true;

  /**
   * @return The width of the strip.
   */
  public abstract int getWidth();

  /**
   * @return The background of the strip.
   */
  public abstract Color getBackgroundColor();

  /**
   * Paints the strip of one row.
   *
   * @param rect The strip's part of the row.
   */
  public abstract void paint(Graphics g, Rectangle rect);

  /**
   * @param comp The ruler, on which a popup shows.
   * @param isPopup <code>true</code> for the popup trigger.
   */
  public abstract void mousePressed(JComponent comp, int x, int y, boolean isPopup);

  public abstract void mouseMoved(int x, int y);

  public abstract void mouseExited(int y);

  /**
   * @return The tooltip at y, or <code>null</code>.
   */
  public abstract String getToolTipText(int y);

  /**
   * Releases what the gutter holds.
   */
  public abstract void dispose();

  public void setFoldingEnabled(boolean enable) {
    foldingEnabled = enable;
    repaintAt(0);
  }

  /**
   * Repaints the ruler from y down.
   */
  protected void repaintAt(int y) {
    if (ruler != null) {
      ruler.repaint(0, y, ruler.getWidth(), ruler.getHeight());
    }
  }
}
