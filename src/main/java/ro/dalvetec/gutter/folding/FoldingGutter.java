/*
 * Draws a folding margin beside a JTextArea whose document is a FoldingDocument, and turns mouse
 * input there into fold changes. documentChanged binds the fold model, fold manager and document
 * of the text area's current document and moves the fold listener onto it; paint, the mouse
 * handlers, the tool tip and the four popup actions all read these shared fields. A plain click
 * toggles the fold at the clicked line, a popup trigger opens the fold action menu, and pointer
 * motion sets hoverRange, which paint uses to draw a gray guide along the hovered fold. Folds
 * added or removed by the manager come back through processFold, which repaints and revalidates
 * the editor.
 */
package ro.dalvetec.gutter.folding;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

import ro.dalvetec.document.FoldingDocument;
import ro.dalvetec.document.folding.FoldException;
import ro.dalvetec.document.folding.FoldListener;
import ro.dalvetec.document.folding.FoldManager;
import ro.dalvetec.document.folding.FoldModel;
import ro.dalvetec.document.folding.FoldRegion;
import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.ui.IconResources;
import ro.dalvetec.gutter.GutterBase;
import ro.dalvetec.ui.swing.ContextMenu;

public class FoldingGutter extends GutterBase {
    
    private static Logger logger = Logger.getLogger(FoldingGutter.class.getName());
    
    
    /**
     * Set together in documentChanged from the text area's current FoldingDocument and read by
     * every handler; they stay null until such a document is bound, which toggleFoldAt and the
     * caret listener check for foldManager.
     */
    private FoldModel foldModel;   
    private FoldManager foldManager;
    private FoldingDocument document;
    
    /**
     * Created once in createActions; updateActions sets their offset from the popup's y coordinate
     * before popupMenu is shown.
     */
    private CollapseChildFoldsAction collapseAction;
    private CloseOtherFoldsAction closeOtherAction;
    private ExpandChildFoldsAction expandChildAction;
    private ExpandAllAction expandAllAction;
    private ContextMenu popupMenu;

    /**
     * Shared by all gutters and used here only for the tool tip label.
     */
    private static ActionResourceBundle translator = ResourceBundleFactory.getBundle();

    /**
     * A range in witch the mouse is hovering
     */
    private int[] hoverRange = null;

    private final JTextArea textArea;


    /**
     * Creates the folding gutter for the given text area.
     */
    public FoldingGutter(JTextArea textArea) {
        this.textArea = textArea; 
        // JTextComponent fires the "document" property when setDocument replaces its document, so
        // the fold listener moves to the new one.
        textArea.addPropertyChangeListener(
                "document", 
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        documentChanged((Document)evt.getOldValue(), 
                                (Document)evt.getNewValue());                        
                    }
                });
        textArea.addCaretListener(new CaretListener() {
        
            /**
             * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
             */
            public void caretUpdate(CaretEvent e) {
                int pos = FoldingGutter.this.textArea.getCaretPosition();
                try {
                    int line = FoldingGutter.this.textArea.getLineOfOffset(pos);
                    // The text area's line index goes straight to isFolded; a caret on a folded
                    // line has its offset handed to adjustCaret.
                    if (foldManager != null && foldManager.isFolded(line)) {
                        foldManager.adjustCaret(pos);
                    }
                } catch (BadLocationException e1) {
                    logger.error(e1, e1);
                }
            }
        });
        // createActions needs only textArea; its actions read the document field on each call, so
        // they see documents bound later.
        createActions();
        
        // documentChanged reads textArea.getDocument() itself, so null arguments still bind the
        // current document. foldListener is already set by its field initializer, which runs
        // before this constructor body.
        documentChanged(null, null);
    }


    /**
     * @param oldDocument
     * @param newDocument
     */
    private void documentChanged(Document oldDocument, Document newDocument) {
        // Only a FoldingDocument carries a fold manager, so the listener is detached only from
        // one.
        if (oldDocument != null) {
            if (oldDocument instanceof FoldingDocument) { 
                ((FoldingDocument)oldDocument).getFoldManager()
                        .removeListener(foldListener);
                
            }
        } 
        // The new document is taken from the text area, not from the newDocument argument.
        Document newDoc = textArea.getDocument();
        if (newDoc instanceof FoldingDocument) { 
            document = (FoldingDocument)newDoc;
            foldModel = document.getFoldModel();
            foldManager = document.getFoldManager();
            if (foldManager != null) {
                foldManager.addListener(foldListener);
            }
        } 
    }
    
    /**
     * @see ro.dalvetec.gutter.GutterBase#getWidth()
     */
    @Override
    public int getWidth() {
        // One pixel wider than the fold start icon, e.g. a 9-pixel icon gives 10.
        return IconResources.foldStartIcon.getIconWidth() + 1;
    }

    
    /**
     * The listener used for the folding model
     */
    private FoldListener foldListener = new FoldListener() {
        // Both callbacks go to processFold; its added flag decides whether the caret may be moved
        // out of the fold.
        public void foldAdded(FoldRegion fold) {
            if (logger.isDebugEnabled()){
                logger.debug("LIST: Added" + fold);
            }
            processFold(fold, true);
        }

        public void foldRemoved(FoldRegion fold) {
            if (logger.isDebugEnabled()){
                logger.debug("LIST: Removed" + fold);
            }
            processFold(fold, false);
        }

    };

    /**
     * @see ro.dalvetec.gutter.GutterBase#paint(java.awt.Graphics, java.awt.Rectangle)
     */
    @Override
    public void paint(Graphics g, Rectangle rect) {
        try {
            if (foldModel != null) {
                // The offset one pixel below the top of the painted row identifies its line; it is
                // clamped into [0, document length] before getLineOfOffset.
                int pos = textArea.viewToModel(new Point(0, rect.y + 1));
                int max = textArea.getDocument().getLength();
                if (pos < 0) {
                    pos = 0;
                } else if (pos > max) {
                    pos = max;
                }
                int line = textArea.getLineOfOffset(pos);
                
                if (hoverRange != null) {
                    Color origColor = g.getColor();
                    g.setColor(Color.gray);
                    // Guide lines run down the middle of the gutter column.
                    int x = rect.x + rect.width/2;
                    
                    
                    
                    if (line >= hoverRange[0] && line < hoverRange[1]) {
                        
                        g.drawLine(
                                x, rect.y,
                                x, rect.y + rect.height+1
                        );
                    } else if (line == hoverRange[1]) {
                        // last line of the hovered fold
                        g.drawLine(
                                x  , rect.y,
                                x  , rect.y + rect.height
                        );
                        g.drawLine(
                                x, rect.y + rect.height,
                                x + 2, rect.y + rect.height
                        );
                        
                    }
    
                    
                    g.setColor(origColor);
                }
                
                // A fold range for this line puts an icon here: foldEndIcon when the manager
                // reports line + 1 as folded, otherwise foldStartIcon.
                if (foldModel.getFoldRange(line) != null) {
                    Icon icon = null;
                    if (foldManager != null && foldManager.isFolded(line + 1)) {
                        icon = IconResources.foldEndIcon;
                    } else {
                        
                        icon = IconResources.foldStartIcon;
                        
                        // When the hovered range starts on the next line, a stroke from the icon's
                        // bottom edge to the row bottom joins the icon to the guide; with row
                        // height 16 and icon height 10 it starts at rect.y + 13.
                        if (hoverRange != null && line + 1 == hoverRange[0]) {
                            Color origColor = g.getColor();
                            g.setColor(Color.gray);
                            int x = rect.x + rect.width/2;
                            g.drawLine(
                                    x, rect.y + (rect.height + icon.getIconHeight())/2,
                                    x, rect.y + rect.height+1
                            );
                            g.setColor(origColor);
                        }
                    }
                    // The icon is centered vertically: a 16-pixel row and a 10-pixel icon give an
                    // offset of 3.
                    icon.paintIcon(null, g, rect.x, rect.y + 
                            (rect.height - icon.getIconHeight())/2);
                }  
                // A folded line without a fold range is unfolded
                else if (foldManager.isFolded(line + 1)) {
                    foldManager.unfold(line + 1);
                }
            }
        } catch (BadLocationException e) {
            logger.error(e, e);
        }
    }

    /**
     * @see ro.dalvetec.gutter.GutterBase#mousePressed(JComponent, int, int, boolean)
     */
    @Override
    public void mousePressed(JComponent comp, int x, int y, boolean isPopup) {
        // A plain press toggles; a popup trigger opens the menu only when the fold model has a
        // range at the document's line minus one, the same index mouseMoved and getToolTipText
        // use.
        if (!isPopup) {
            toggleFoldAtY(y);            
        } else {
            try {
                int pos = textArea.viewToModel(new Point(0, y));
                int line = document.getLineOfOffset(pos);
                if (foldModel.getFoldRange(line - 1) != null) {
                    // updateActions runs before show so the actions carry the pressed offset and
                    // enabled state.
                    updateActions(y);
                    popupMenu.show(comp, x, y);
                }
            } catch (BadLocationException e) {
                logger.error(e, e);
            }
            
        }
    }


    /**
     * @see ro.dalvetec.gutter.GutterBase#mouseMoved(int, int)
     */
    @Override
    public void mouseMoved(int x, int y) {
        try {
            if (textArea.getDocument() instanceof FoldingDocument) {
                FoldingDocument document = (FoldingDocument) textArea.getDocument();
                int pos = textArea.viewToModel(new Point(0, y));
                int[] range = document.getFoldModel().getFoldRange(
                        document.getLineOfOffset(pos) - 1);
                // Only an unfolded range becomes the hover target; a folded one, like a line
                // without a range, clears any existing hover.
                if (range != null && 
                    !document.getFoldManager().isFolded(range[0])) {
                    // The repaint position is the earlier of the pointer offset and the old
                    // hover's start offset; with an old start at 200 and the pointer at 350,
                    // repainting starts at the y of offset 200.
                    int paintPos = pos;
                    if (hoverRange != null) {
                        paintPos = document.getOffsetOfLineStart(hoverRange[0]);
                    }
                    hoverRange = range;
                    
                    repaintAt(textArea.modelToView(Math.min(paintPos, pos)).y);
                }
                else if (hoverRange != null){
                    // The old start is read before hoverRange is cleared, since the repaint
                    // position needs it.
                    repaintAt(textArea.modelToView(
                            document.getOffsetOfLineStart(hoverRange[0])).y);
                    hoverRange = null;
                }
                
            }
        } catch (BadLocationException e) {
            logger.error(e, e);
        }
        
    }

    /**
     * @see ro.dalvetec.gutter.GutterBase#mouseExited(int)
     */
    @Override
    public void mouseExited(int y) {
        try {
            // Hover is cleared before the repaint, so paint draws no guide.
            hoverRange = null;
            int pos = textArea.viewToModel(new Point(0, y));
            repaintAt(textArea.modelToView(pos).y);
        } catch (BadLocationException e) {
            logger.error(e, e);
        }
    }

    /**
     * @see ro.dalvetec.gutter.GutterBase#dispose()
     */
    @Override
    public void dispose() {
        // Nothing for the moment
        
    }


    
    /**
     * Toggles the fold at the given y coordinate.
     * @param y
     */
    private void toggleFoldAtY(int y) {
                
        // JTextComponent.viewToModel can return -1, so the offset is clamped into [0, length];
        // with length 120, a value of 130 becomes 120.
        int pos = textArea.viewToModel(new Point(0, y));
        
        int max = textArea.getDocument().getLength();
        if (pos < 0) {
            pos = 0;
        } else if (pos > max) {
            pos = max;
        }
        
        toggleFoldAt(pos);
    }

    /**
     * Toggles the fold starting at offset.
     * 
     * @param startOffset The offset where the mouse was pointed.
     */
    public void toggleFoldAt(int startOffset) {
        // Without a bound fold manager a click does nothing.
        if (foldManager != null) {
            try {
                int line = textArea.getLineOfOffset(startOffset);
                
                // The text area's line indexes the fold model directly, and a line with no range
                // toggles nothing; for an unfolded range {3,9} this calls fold(3, 9), a folded one
                // calls unfold(3).
                int[] range = foldModel.getFoldRange(line);
                if (range != null) {
                    int lineStart = range[0];
                    int lineEnd = range[1];
                    
                    if (!foldManager.isFolded(lineStart)) {    
                        foldManager.fold(lineStart, lineEnd);
                    } else {
                        foldManager.unfold(lineStart);
                    }
                }
            } catch (BadLocationException e) {
                logger.error(e, e);
            } catch (FoldException e) {
                logger.error(e, e);
            }
        }
    }
    

    /**
     * Processes the folding changes. Updates the hMargin and
     * /or the place where the caret is placed.
     * 
     * @param fold
     * @param added
     */
    private void processFold(FoldRegion fold, boolean added) {
        try {
            // The text area bounds are moved to start one line height above the fold start and
            // shortened by that amount; bounds height 800 with a start rectangle at y 160, height
            // 16 give y 144 and height 656.
            Rectangle repaintRect = textArea.getBounds();
            Rectangle startFoldRect = textArea.modelToView(fold.getStartOffset());
            // modelToView returns null while the text area has no size, and then nothing is
            // repainted or moved.
            if (startFoldRect != null) {
                repaintRect.y = startFoldRect.y - startFoldRect.height;
                repaintRect.height -= repaintRect.y;
                
                if (added) {
                    int caretPos = textArea.getCaretPosition(); 
                    // A caret inside the new fold's offsets, ends included, moves to the offset
                    // just before the fold start.
                    if (caretPos >= fold.getStartOffset() &&
                            caretPos <= fold.getEndOffset()) {
                        textArea.setCaretPosition(fold.getStartOffset() - 1);
                    }
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("Process fold - Repaint: " + repaintRect);
                }
                // Beyond repainting, the text area is invalidated and its parent revalidated so
                // layout is recomputed; the parent must be a JComponent or the cast throws.
                textArea.repaint(repaintRect);
                textArea.invalidate();
                ( (JComponent)textArea.getParent()).revalidate();
                // The gutter is repainted from the same y as the text area.
                repaintAt(repaintRect.y);
            }
        } catch (BadLocationException e) {
            logger.error(e, e);
        }
    }

    /**
     * @see ro.dalvetec.gutter.GutterBase#getBackgroundColor()
     */
    @Override
    public Color getBackgroundColor() {
        return textArea.getBackground();
    }
    
   
    /**
     * Creates the folding actions for the popup menu.
     */
    private void createActions() {

        
        // Each action's getDocument returns the gutter's document field at call time, so all four
        // follow later document changes.
        collapseAction = new CollapseChildFoldsAction(){
            @Override
            protected FoldingDocument getDocument() {
                return document;
            }                    
        } ;
        expandChildAction = new ExpandChildFoldsAction() {
            @Override
            protected FoldingDocument getDocument() {
                return document;
            }                    
            
        };
        expandAllAction = new ExpandAllAction() {
            @Override
            protected FoldingDocument getDocument() {
                return document;
            }
        };

        // After collapsing, this action moves the caret through the text area.
        closeOtherAction = new CloseOtherFoldsAction() {
            @Override
            public void moveCaret(int newCaretPosition) {
                textArea.setCaretPosition(newCaretPosition);
                
            }
            
            @Override
            protected FoldingDocument getDocument() {
                return document;
            }                    
            
        };
        
        // Menu items appear in the order they are added below.
        popupMenu = new ContextMenu(null);
        
        closeOtherAction.addToMenu(popupMenu);
        collapseAction.addToMenu(popupMenu);
        expandChildAction.addToMenu(popupMenu);
        expandAllAction.addToMenu(popupMenu);
    }
    
    
    /**
     * Updates the actions offset and enabled status.
     * 
     * @param y
     */
    private void updateActions(int y) {
        // The offset comes straight from the y coordinate and is not clamped, unlike paint and
        // toggleFoldAtY.
        int pos = textArea.viewToModel(new Point(0, y));
        // Collapse and expand-child are enabled exactly when the model has folds; expand-all and
        // close-other only get the offset and keep their enabled state.
        boolean enable = document.getFoldModel().hasFolds();
        collapseAction.setOffset(pos);
        collapseAction.setEnabled(enable);
        
        expandChildAction.setOffset(pos);
        expandChildAction.setEnabled(enable);
        
        expandAllAction.setOffset(pos);
        
        
        closeOtherAction.setOffset(pos);

    }
    
    /**
     * @see ro.dalvetec.gutter.GutterBase#getToolTipText(int)
     */ 
    @Override
    public String getToolTipText(int y){
        String toolTipText = null;
        try {
            
            int pos = textArea.viewToModel(new Point(0, y));
            int line = document.getLineOfOffset(pos);
            // The fold starting on the previous line
            int[] range = foldModel.getFoldRange(line - 1);
            if (range != null) {
                // lineCount counts both ends, so range {10,14} gives 5.
                int lineCount = range[1] - range[0] + 1;
                
                // A folded line previews its text from its start up to one offset before the end
                // of line + 3, with " ..." added when lineCount exceeds 3; a 3-line fold gets the
                // same span without the suffix, and shorter folds stop at line + lineCount.
                if (foldManager.isFolded(line)){
                    int offset = document.getOffsetOfLineStart(line);
                    if (3 <= lineCount){
                        int endOffset = document.getOffsetOfLineEnd(line + 3) - 1;
                        toolTipText = document.getText(offset, endOffset - offset);
                        if (lineCount > 3) {
                            toolTipText = toolTipText + " ...";
                        }
                    }else{
                        int endOffset = document.getOffsetOfLineEnd(line + lineCount) - 1;
                        toolTipText = document.getText(offset, endOffset - offset);
                    }
                }else{
                    // An unfolded range shows the translated label and the line count.
                    toolTipText = translator.getString("Lines_to_fold") + " : " + lineCount;
                }
            }
        } catch (BadLocationException e) {
            logger.error(e, e);
        }

        // Stays null when no range is found at line - 1 or when reading the text throws.
        return toolTipText;
    }

    /**
     * @see ro.dalvetec.gutter.GutterBase#setFoldingEnabled(boolean)
     */
    @Override
    public void setFoldingEnabled(boolean enable) {
        // Disabling clears every fold in the manager before the GutterBase handling runs.
        if (!enable) {
            foldManager.clear();
        } 
        super.setFoldingEnabled(enable);
    }

}
