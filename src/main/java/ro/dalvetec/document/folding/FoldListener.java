package ro.dalvetec.document.folding;

/**
 * Told by the FoldManager when a range is folded or unfolded.
 */
public interface FoldListener {

  /**
   * @param fold The range just folded; its lines are hidden already.
   */
  void foldAdded(FoldRegion fold);

  /**
   * @param fold The range just unfolded; its lines are shown already.
   */
  void foldRemoved(FoldRegion fold);
}
