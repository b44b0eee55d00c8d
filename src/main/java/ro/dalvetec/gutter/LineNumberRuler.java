/*
 * Row header for a JTextArea: it installs the FoldManager, builds a FoldingGutter, and lays out
 * the line-number column followed by its gutters from left to right. Painting steps through the
 * clipped area one font height at a time and draws a number and the enabled gutters' strips only
 * where a new line begins. A mouse press goes to the enabled gutter under the pointer; unless it
 * is a popup press, the clicked row's offset then goes to every FoldSelectionListener. Moves and
 * exits go to all enabled gutters, and the ruler revalidates or repaints when the text area is
 * resized or the caret moves.
 */
package ro.dalvetec.gutter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.dalvetec.document.folding.FoldManager;
import ro.dalvetec.gutter.folding.FoldingGutter;

/**
 * The row header of a text area: the line numbers, then a folding gutter. It makes the text area
 * hide the folded lines of its FoldingDocument, and hands each row's painting, the mouse and the
 * tooltips to its gutters.
 */
public class LineNumberRuler extends JComponent {

  private static Logger logger = Logger.getLogger(LineNumberRuler.class.getName());

  /**
   * Space on each side of the numbers.
   */
  private static final int MARGIN = 4;

  private final JTextArea textArea;

  /**
   * Gutters in left-to-right order; every x position is found by summing widths over this list, so
   * its order is the layout.
   */
  private final List<GutterBase> gutters = new ArrayList<GutterBase>();

  private final List<FoldSelectionListener> listeners = new ArrayList<FoldSelectionListener>();

  public LineNumberRuler(JTextArea textArea) {
    this.textArea = textArea;
    FoldManager.install(textArea);
    GutterBase gutter = new FoldingGutter(textArea);
    // This back reference is what lets the gutter's repaintAt reach this ruler.
    gutter.ruler = this;
    gutters.add(gutter);
    setBackground(new Color(236, 236, 236));
    // Without this registration Swing would never ask getToolTipText(MouseEvent) for the gutters'
    // tooltips.
    ToolTipManager.sharedInstance().registerComponent(this);
    MouseAdapter mouse = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        GutterBase gutter = gutterAt(e.getX());
        if (gutter != null) {
          // The right button counts as a popup too, because on some platforms isPopupTrigger is
          // true only on release.
          boolean popup = e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e);
          gutter.mousePressed(LineNumberRuler.this, e.getX(), e.getY(), popup);
          if (!popup) {
            // The offset is taken at x 0 of the pressed row, after the gutter has handled the
            // press, as FoldSelectionListener promises.
            int offset = LineNumberRuler.this.textArea.viewToModel(new Point(0, e.getY()));
            for (FoldSelectionListener listener : listeners) {
              listener.foldSelected(offset);
            }
          }
        }
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        // Each enabled gutter gets every move, whatever the x, so each gutter must test x against
        // its own strip.
        for (GutterBase gutter : gutters) {
          if (gutter.foldingEnabled) {
            gutter.mouseMoved(e.getX(), e.getY());
          }
        }
      }

      @Override
      public void mouseExited(MouseEvent e) {
        for (GutterBase gutter : gutters) {
          if (gutter.foldingEnabled) {
            gutter.mouseExited(e.getY());
          }
        }
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
    // New lines change the height of the text area and may widen the numbers.
    textArea.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // revalidate makes the enclosing layout ask getPreferredSize again; repaint alone would
        // keep the old width and height.
        revalidate();
        repaint();
      }
    });
    textArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        repaint();
      }
    });
  }

  /**
   * @param listener Told of the clicks on the rows of the gutters.
   */
  public void addListener(FoldSelectionListener listener) {
    listeners.add(listener);
  }

  private int getNumbersWidth() {
    FontMetrics metrics = getFontMetrics(textArea.getFont());
    // The width follows the digit count of the line count plus MARGIN on both sides: 99 lines need
    // two digits, 100 lines need three.
    return metrics.stringWidth(String.valueOf(textArea.getLineCount())) + 2 * MARGIN;
  }

  /**
   * @return The enabled gutter under x, or <code>null</code>.
   */
  private GutterBase gutterAt(int x) {
    // Gutters start right after the numbers; a disabled gutter still takes its width, so the
    // gutters to its right keep their place.
    int left = getNumbersWidth();
    for (GutterBase gutter : gutters) {
      if (gutter.foldingEnabled && x >= left && x < left + gutter.getWidth()) {
        return gutter;
      }
      left += gutter.getWidth();
    }
    return null;
  }

  @Override
  public Dimension getPreferredSize() {
    int width = getNumbersWidth();
    for (GutterBase gutter : gutters) {
      width += gutter.getWidth();
    }
    // The height matches the text area, so the ruler scrolls with it row for row.
    return new Dimension(width, textArea.getPreferredSize().height);
  }

  @Override
  public String getToolTipText(MouseEvent event) {
    GutterBase gutter = gutterAt(event.getX());
    // Over the numbers, or over a disabled gutter, there is no tooltip.
    return gutter == null ? null : gutter.getToolTipText(event.getY());
  }

  /**
   * Paints the number of each row's line in the text area, and the gutters beside it.
   */
  @Override
  protected void paintComponent(Graphics g) {
    Rectangle clip = g.getClipBounds();
    g.setColor(getBackground());
    g.fillRect(clip.x, clip.y, clip.width, clip.height);
    int numbersWidth = getNumbersWidth();
    int left = numbersWidth;
    for (GutterBase gutter : gutters) {
      // The strips of disabled gutters get their background too, so the column keeps its look and
      // width.
      g.setColor(gutter.getBackgroundColor());
      g.fillRect(left, clip.y, gutter.getWidth(), clip.height);
      left += gutter.getWidth();
    }
    g.setFont(textArea.getFont());
    FontMetrics metrics = g.getFontMetrics();
    // Rows are stepped by the font height, which assumes every text row has that height.
    int rowHeight = metrics.getHeight();
    try {
      // Snaps to the top of the row under the clip's top edge, so the numbers stay aligned with
      // the text when only part of the ruler is repainted.
      int y = textArea.modelToView(textArea.viewToModel(new Point(0, clip.y))).y;
      int previous = -1;
      for (; y < clip.y + clip.height; y += rowHeight) {
        // Each y is mapped back through the text area, so the number drawn is the line actually
        // shown at that row rather than a row count.
        int line = textArea.getLineOfOffset(textArea.viewToModel(new Point(0, y)));
        // Below the last line, and on wrapped rows, the line repeats.
        if (line != previous) {
          String number = String.valueOf(line + 1);
          g.setColor(Color.gray);
          g.drawString(number, numbersWidth - MARGIN - metrics.stringWidth(number),
              y + metrics.getAscent());
          // left is reset for each row because the background loop above left it past the last
          // gutter.
          left = numbersWidth;
          for (GutterBase gutter : gutters) {
            if (gutter.foldingEnabled) {
              gutter.paint(g, new Rectangle(left, y, gutter.getWidth(), rowHeight));
            }
            left += gutter.getWidth();
          }
        }
        // previous is updated on every row, so only the first row of a wrapped line gets a number
        // and gutter marks.
        previous = line;
      }
    } catch (BadLocationException e) {
      // A bad offset stops the remaining rows; the backgrounds already filled stay, and the error
      // is logged.
      logger.error(e, e);
    }
  }
}
