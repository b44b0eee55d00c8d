/*
 * Expands folds through the fold manager of the document that getDocument returns. When the fold
 * model reports no folds, every line is passed to applyToRange; otherwise FoldAction's own
 * handling runs.
 */
package ro.dalvetec.gutter.folding;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.dalvetec.ui.IconResources;

public abstract class ExpandAllAction extends FoldAction {
    
    private static Logger logger = Logger.getLogger(ExpandAllAction.class.getName());
    
    public ExpandAllAction() {
        super("Expand_all", IconResources.expandAllIcon,
                IconResources.expandAllDisabledIcon, "Folding");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (getDocument().getFoldModel().hasFolds()) {
            super.actionPerformed(e);
        } else {
            // Lines run from 0 to getLineCount() - 1, so a 10-line document passes 0 and 9; a
            // BadLocationException is only logged.
            applyToRange(0, getDocument().getLineCount() - 1);
        }
    }
    
    
    @Override
    protected void applyToRange(int start, int end) {
        try {
            getDocument().getFoldManager().expand(start, end);
        } catch (BadLocationException e) {
            logger.error("Cannot expand folds : " + e, e);
        }
    }
}
