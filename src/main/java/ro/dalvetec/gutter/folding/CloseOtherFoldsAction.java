package ro.dalvetec.gutter.folding;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.dalvetec.document.folding.FoldModel;
import ro.dalvetec.ui.IconResources;

/**
 * Keeps open only the folds that enclose the offset's line and collapses the rest.
 */
public abstract class CloseOtherFoldsAction extends CollapseChildFoldsAction {

    
    private static Logger logger = Logger.getLogger(CloseOtherFoldsAction.class.getName());

    public CloseOtherFoldsAction() {
        super("Close_other_folds", IconResources.closeOtherIcon,
                IconResources.closeOtherDisabledIcon, "Folding");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // offset is the value set from the gutter through setOffset.
            int line = getDocument().getLineOfOffset(offset);
            FoldModel foldModel = getDocument().getFoldModel();
            // Collapse all folds
            applyToRange(0, getDocument().getLineCount() - 1);
    
            // The fold where the caret is
            int[] inFold = foldModel.getFoldRange(line - 1);
            
            // find the folds that enclose the line
            List enclosingFolds = collectFoldsBefore(foldModel, line - 1);
    
            if (inFold != null) {
                enclosingFolds.add(inFold);
            }
            
            // Ancestors are visited outermost first. For each one applyToRange unfolds its start
            // line and collapses its other children, which leaves the path to the line open.
            for (Iterator iter = enclosingFolds.iterator(); iter.hasNext();) {
                int[] range =  (int[]) iter.next();
                applyToRange(range[0], range[1]);
            }
          
            // The caret moves to the start of the original line, which is visible once its
            // ancestors are open.
            moveCaret(getDocument().getOffsetOfLineStart(line));
        } catch (BadLocationException e1) {
            logger.warn("Cannot close other folds because : " + e1, e1);
        }
    }

    /**
     * Collect the folds before <code>line</code> and containing line into 
     * a list.
     * 
     * @param foldModel The current fold model.
     * @param line The line where to look for enclosing folds, from 0 like the fold model.
     * @return The list with folds as int[] {lineStart, lineEnd}.
     */
    private List collectFoldsBefore(FoldModel foldModel, int line) {
        List folds = new ArrayList();
        // A fold whose hidden lines reach line encloses it, so it is added and scanning continues
        // inside it at i + 1. A fold ending before line is skipped whole. With folds {0,20}, {2,5},
        // {8,15} and line 10, the result is [{0,20}, {8,15}].
        for(int i = 0; i < line;) {
            int[] range = foldModel.getFoldRange(i);
            if (range != null) {
                if (range[1] >= line) {
                    folds.add(range);
                    i++;
                    continue;
                } else {
                    i = range[1] + 1;
                }
            } else {
                i++;
            }
        }
        return folds;
    }
    
    /**
     * Called with the start offset of the original line after the folds change.
     */
    public abstract void moveCaret(int newCaretPosition);
}
