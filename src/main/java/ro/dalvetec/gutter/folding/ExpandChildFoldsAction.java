/*
 * Expands the child folds that FoldRangeAction's sweep finds within a range, one fold at a time,
 * through the document's fold manager.
 */
package ro.dalvetec.gutter.folding;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.folding.FoldException;
import ro.dalvetec.ui.IconResources;

/**
 * Expands all child folds for current offset.
 */
public abstract class ExpandChildFoldsAction extends FoldRangeAction {

    public ExpandChildFoldsAction() {
        super("Expand_child_folds", 
                IconResources.expandChildIcon,
                IconResources.expandChildDisabledIcon, 
                "Folding");

    }

    /**
     * @throws BadLocationException 
     * @throws FoldException 
     * @see ro.dalvetec.gutter.folding.FoldRangeAction#applyToFold(int[], int)
     */
    @Override
    protected int applyToFold(int[] range, int index) 
    throws BadLocationException, FoldException {
    
        // FoldRangeAction.applyToRange has already unfolded the range's own start line if it was
        // folded, so this call opens each child fold it reaches at that fold's first line.
        getDocument().getFoldManager().unfold(range[0]);
        return 0;
    }
    

   
}
