package ro.dalvetec.gutter.folding;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.dalvetec.document.folding.FoldException;

/**
 * A fold operation that is done for all child folds of 
 * an offset.
 */
public abstract class FoldRangeAction extends FoldAction {

    private static Logger logger = Logger.getLogger(FoldRangeAction.class.getName());
    /**
     * Cursor of the current sweep, reset by every applyToRange call and advanced by nextFoldRange.
     */
    private int rangeStart;
    private int rangeEnd;


    /**
     * Create a new action.
     * @param cmd The command that is executed.
     * @param icon The icon for the enabled variant.
     * @param disabledIcon The icon for the disabled variant
     * @param category The category...
     */
    public FoldRangeAction(String cmd, Icon icon,
            Icon disabledIcon, String category) {
        super(cmd, icon, disabledIcon, category);
    }


    /**
     * Returns the next fold range.
     * 
     * @return The range or <code>null</code> if the search has reached 
     * the end.
     */
    private int[] nextFoldRange() {
        int[] range = null; 
        
        // The end line itself is never probed. After a fold {3, 7} is found at rangeStart 3,
        // rangeStart becomes 3 + (7 - 3) + 1 = 8. Folds nested inside a found fold are skipped, so
        // only the top-level folds of the span are visited.
        while (rangeEnd > rangeStart) {
            range = getDocument().getFoldModel().getFoldRange(rangeStart);
            if (range != null) {
                rangeStart = rangeStart + (range[1] - rangeStart) + 1;
                break;
            }
            rangeStart++;
        }
        return range;
    }

    /**
     * Does the actual fold operation.
     * 
     * @param range The range for the current fold.
     * @param index The current index for folding.
     * @return The new index
     * @throws FoldException 
     * @throws BadLocationException 
     */
    protected abstract int applyToFold(int[] range, int index) 
        throws BadLocationException, FoldException;


    /**
     * Executes the current fold operation between startIndex and
     * endIndex.
     * 
     * @param startIndex 
     * @param endIndex
     */
    @Override
    protected void applyToRange(int startIndex, int endIndex) {
        int[] range = null;
        // The first applyToFold call receives -1.
        int index = -1;
        try {
            this.rangeStart = startIndex;
            this.rangeEnd = endIndex;
            
            // A collapsed start line is unfolded before its nested folds are visited.
            if (getDocument().getFoldManager().isFolded(startIndex)) {
                getDocument().getFoldManager().unfold(startIndex);
            }
            range = nextFoldRange();
            // Each fold is applied before the next is searched, so applyToFold may change the fold
            // model that the scan reads.
            while (range != null) {
                index = applyToFold(range, index);
                index++;
                range = nextFoldRange();
            }
        } catch (BadLocationException e) {
            logger.error(e, e);
        } catch (FoldException e) {
            logger.error(e, e);
        }

    }
}
