package ro.dalvetec.gutter.folding;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.dalvetec.document.FoldingDocument;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.ui.swing.ContextMenu;

/**
 * A fold command of the gutter's popup menu. It acts on the fold that starts on the line of the
 * offset set from the gutter.
 */
public abstract class FoldAction extends AbstractAction {

    private static Logger logger = Logger.getLogger(FoldAction.class.getName());

    /**
     * The offset in the text where the menu was asked for.
     */
    protected int offset;

    private final Icon disabledIcon;

    /**
     * @param name The message key of the action's name.
     * @param icon The icon for the enabled variant.
     * @param disabledIcon The icon for the disabled variant.
     * @param category The group of the action.
     */
    public FoldAction(String name, Icon icon, Icon disabledIcon, String category) {
        super(ResourceBundleFactory.getBundle().getString(name), icon);
        this.disabledIcon = disabledIcon;
    }

    /**
     * @return The document whose folds the action changes.
     */
    protected abstract FoldingDocument getDocument();

    /**
     * Applies the action to the lines <code>start</code> to <code>end</code>, from 0.
     */
    protected abstract void applyToRange(int start, int end);

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Adds the action to the menu.
     */
    public void addToMenu(ContextMenu menu) {
        menu.add(this).setDisabledIcon(disabledIcon);
    }

    /**
     * Applies the action to the lines of the fold that starts on the offset's line.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            int[] range = getDocument().getFoldModel().getFoldRange(
                    getDocument().getLineOfOffset(offset) - 1);
            if (range != null) {
                applyToRange(range[0], range[1]);
            }
        } catch (BadLocationException ex) {
            logger.warn("Cannot apply " + getValue(NAME) + " : " + ex, ex);
        }
    }
}
