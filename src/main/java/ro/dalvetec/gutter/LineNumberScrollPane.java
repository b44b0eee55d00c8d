package ro.dalvetec.gutter;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Scroll pane witch encapsulates all scrolling elements.
 */
public class LineNumberScrollPane extends JScrollPane {

  /**
   * The row header.
   */
  protected LineNumberRuler rowHeader;
  
  /**
   * Default constructor.
   */
  public LineNumberScrollPane() {
    // rowHeader stays null with this constructor, so getRowHeaderRuler returns null until a
    // subclass sets it.
    super();
  }

  /**
   * Contructor.
   * 
   * @param rowHeader
   * @param view
   */
  public LineNumberScrollPane(final LineNumberRuler rowHeader, 
          final JComponent view) {
    super();
    this.rowHeader = rowHeader;
    // The ruler becomes the row header before the view is set.
    setRowHeaderView(this.rowHeader); 
    setViewportView(view);
  }
  
  /**
   * Add the fold listener to the row header.
   * 
   * @param listener The listener.
   */
  public void addFoldListener(FoldSelectionListener listener) {
    rowHeader.addListener(listener);
  }


  /**
   * Set if the row header is visible or not.
   * @param visible
   */
  public void setRowHeaderVisible(boolean visible) {
    if (visible) {
      setRowHeaderView(rowHeader);
    } else {
      // Hiding drops the row header viewport, but the ruler stays in the field so
      // setRowHeaderVisible(true) can show it again.
      setRowHeader(null);
    }
  }
  
  /**
   * Get the built in row header.
   * 
   * @return The row header.
   */
  public LineNumberRuler getRowHeaderRuler() {
    return rowHeader;
  }
}
