package ro.dalvetec.gutter;

/**
 * Told when the user clicks a row in a gutter of a LineNumberRuler, after the gutter has handled
 * the click (a fold gutter toggles the fold of the row).
 */
public interface FoldSelectionListener {

  /**
   * @param offset The offset in the text of the clicked row.
   */
  void foldSelected(int offset);
}
