package ro.dalvetec.gutter.folding;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;

import ro.dalvetec.document.folding.FoldException;
import ro.dalvetec.ui.IconResources;

/**
 * Action that collapses the child folds for a certain offset.
 */
public abstract class CollapseChildFoldsAction extends FoldRangeAction {
    
    /**
     * Same behaviour as the general constructor, with the collapse-child name, icons and the
     * "Folding" category.
     */
    public CollapseChildFoldsAction() {
        this("Collapse_child_folds", 
                IconResources.collapseChildIcon,
                IconResources.collapseChildDisabledIcon, "Folding");
    }
    
    /**
     * @param name
     * @param icon
     * @param disabledIcon
     * @param category
     */
    public CollapseChildFoldsAction(
            String name, Icon icon, Icon disabledIcon, String category) {
        super(name, icon, disabledIcon, category);
    }


    /**
     * @throws FoldException 
     * @throws BadLocationException 
     * @see ro.dalvetec.gutter.folding.FoldRangeAction#applyToFold(int[], int)
     */
    @Override
    protected int applyToFold(int[] range, int index) 
    throws BadLocationException, FoldException {
        // The manager returns the index for this collapse. FoldRangeAction adds 1 and passes the
        // result to the next fold, starting from -1 for the first.
        index = getDocument().getFoldManager().collapse(range[0], range[1], index);
        return index;
    }
}
