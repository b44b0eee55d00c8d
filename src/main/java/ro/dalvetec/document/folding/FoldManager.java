package ro.dalvetec.document.folding;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainView;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import ro.dalvetec.document.FoldingDocument;

/**
 * Folds and unfolds line ranges of a FoldingDocument. Lines count from 0; a fold is named by its
 * first hidden line. A text area on which {@link #install(JTextArea)} was called shows the
 * document without its folded lines.
 */
public class FoldManager {

  private final AbstractDocument document;

  /**
   * The lines of the document that no fold hides: the element the text area's view shows.
   */
  private final AbstractDocument.BranchElement visibleLines;

  /**
   * The text component that shows the document, for the caret.
   */
  private JTextComponent textComponent;

  /**
   * The folds, ordered by their first line.
   */
  private final List<FoldRegion> folds = new ArrayList<FoldRegion>();

  private final List<FoldListener> listeners = new ArrayList<FoldListener>();

  private boolean[] hidden = new boolean[0];

  public FoldManager(AbstractDocument document) {
    this.document = document;
    this.visibleLines = document.new BranchElement(null, null);
    update();
  }

  public void addListener(FoldListener listener) {
    listeners.add(listener);
  }

  public void removeListener(FoldListener listener) {
    listeners.remove(listener);
  }

  /**
   * @param line A line, from 0.
   * @return <code>true</code> when a fold hides the line.
   */
  public boolean isFolded(int line) {
    return line >= 0 && line < hidden.length && hidden[line];
  }

  /**
   * Hides the lines from <code>start</code> to <code>end</code>.
   *
   * @throws BadLocationException When the document has no such lines.
   * @throws FoldException When the lines are folded already, or the range crosses a fold.
   */
  public void fold(int start, int end) throws BadLocationException, FoldException {
    for (FoldRegion fold : folds) {
      if (firstLine(fold) == start && lastLine(fold) == end) {
        throw new FoldException("Lines " + start + " to " + end + " are folded already");
      }
    }
    collapse(start, end, -1);
  }

  /**
   * Hides the lines from <code>start</code> to <code>end</code>, unless they are folded already.
   *
   * @param index Where the search for the place of the fold among the folds starts, when it is
   * not past it (-1 for the start).
   * @return The index of the fold among the folds.
   * @throws BadLocationException When the document has no such lines.
   * @throws FoldException When the range crosses a fold.
   */
  public int collapse(int start, int end, int index) throws BadLocationException, FoldException {
    Element root = document.getDefaultRootElement();
    if (start < 1 || end < start || end >= root.getElementCount()) {
      throw new BadLocationException("No lines " + start + " to " + end, start);
    }
    for (int i = 0; i < folds.size(); i++) {
      int first = firstLine(folds.get(i));
      int last = lastLine(folds.get(i));
      if (first == start && last == end) {
        return i;
      }
      boolean nested = (first <= start && end <= last) || (start <= first && last <= end);
      if (first <= end && start <= last && !nested) {
        throw new FoldException("Lines " + start + " to " + end + " cross a fold");
      }
    }
    int at = index;
    if (at < 0 || at > folds.size() || (at > 0 && firstLine(folds.get(at - 1)) > start)) {
      at = 0;
    }
    while (at < folds.size() && firstLine(folds.get(at)) < start) {
      at++;
    }
    FoldRegion fold = new FoldRegion(
        document.createPosition(root.getElement(start).getStartOffset()),
        document.createPosition(root.getElement(end).getEndOffset() - 1));
    folds.add(at, fold);
    update();
    for (FoldListener listener : new ArrayList<FoldListener>(listeners)) {
      listener.foldAdded(fold);
    }
    return at;
  }

  /**
   * Shows the lines of the folds whose first line is <code>line</code>.
   */
  public void unfold(int line) {
    remove(line, line);
  }

  /**
   * Unfolds every fold whose first line is between <code>start</code> and <code>end</code>.
   *
   * @throws BadLocationException When the document has no such lines.
   */
  public void expand(int start, int end) throws BadLocationException {
    if (start < 0 || end < start || end >= document.getDefaultRootElement().getElementCount()) {
      throw new BadLocationException("No lines " + start + " to " + end, start);
    }
    remove(start, end);
  }

  /**
   * Unfolds every fold.
   */
  public void clear() {
    remove(0, Integer.MAX_VALUE);
  }

  /**
   * Moves the caret out of the folds that hide <code>pos</code>: past them when it has just
   * entered their start, else to the end of the line before them.
   */
  public void adjustCaret(int pos) {
    for (FoldRegion fold : folds) {
      if (textComponent != null && fold.getStartOffset() <= pos && pos <= fold.getEndOffset()) {
        boolean forward =
            pos == fold.getStartOffset() && fold.getEndOffset() < document.getLength();
        textComponent.setCaretPosition(
            forward ? fold.getEndOffset() + 1 : fold.getStartOffset() - 1);
        return;
      }
    }
  }

  /**
   * Works out the hidden lines again. Called on each fold change and by the document on each
   * text change.
   */
  public void update() {
    Element root = document.getDefaultRootElement();
    boolean[] lines = new boolean[root.getElementCount()];
    for (FoldRegion fold : folds) {
      // The first line always shows, even when an edit has moved a fold onto it.
      for (int line = Math.max(1, firstLine(fold)); line <= lastLine(fold); line++) {
        lines[line] = true;
      }
    }
    hidden = lines;
    List<Element> visible = new ArrayList<Element>();
    for (int line = 0; line < lines.length; line++) {
      if (!lines[line]) {
        visible.add(root.getElement(line));
      }
    }
    visibleLines.replace(0, visibleLines.getElementCount(), visible.toArray(new Element[0]));
  }

  private void remove(int start, int end) {
    List<FoldRegion> removed = new ArrayList<FoldRegion>();
    for (FoldRegion fold : folds) {
      int first = firstLine(fold);
      if (start <= first && first <= end) {
        removed.add(fold);
      }
    }
    folds.removeAll(removed);
    update();
    for (FoldRegion fold : removed) {
      for (FoldListener listener : new ArrayList<FoldListener>(listeners)) {
        listener.foldRemoved(fold);
      }
    }
  }

  private int firstLine(FoldRegion fold) {
    return document.getDefaultRootElement().getElementIndex(fold.getStartOffset());
  }

  private int lastLine(FoldRegion fold) {
    return document.getDefaultRootElement().getElementIndex(fold.getEndOffset());
  }

  /**
   * Makes the text area show FoldingDocuments without their folded lines (when it does not wrap
   * lines), and keep its caret out of them.
   */
  public static void install(final JTextArea textArea) {
    textArea.setUI(new BasicTextAreaUI() {
      @Override
      public View create(Element element) {
        if (element.getDocument() instanceof FoldingDocument && !textArea.getLineWrap()) {
          return new FoldView(((FoldingDocument) element.getDocument()).getFoldManager());
        }
        return super.create(element);
      }
    });
  }

  /**
   * The view of the visible lines.
   */
  private static class FoldView extends PlainView {

    private final FoldManager manager;

    FoldView(FoldManager manager) {
      super(manager.visibleLines);
      this.manager = manager;
    }

    @Override
    public void setParent(View parent) {
      super.setParent(parent);
      if (parent != null) {
        manager.textComponent = (JTextComponent) getContainer();
      }
    }

    /**
     * The visible lines may have changed with the text, so the size and the whole area are
     * updated.
     */
    @Override
    protected void updateDamage(DocumentEvent changes, Shape a, ViewFactory f) {
      super.updateDamage(changes, a, f);
      preferenceChanged(null, true, true);
      getContainer().repaint();
    }

    /**
     * A hidden offset shows at the end of the visible line before it.
     */
    @Override
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
      Element lines = getElement();
      int index = lines.getElementIndex(pos);
      Element line = lines.getElement(index);
      if (pos < line.getStartOffset() && index > 0) {
        line = lines.getElement(index - 1);
      }
      int shown = Math.max(line.getStartOffset(), Math.min(pos, line.getEndOffset() - 1));
      return super.modelToView(shown, a, b);
    }

    /**
     * PlainView finds the line of a point in all the lines of the document: the point is moved
     * down by the hidden lines above its row.
     */
    @Override
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
      Rectangle alloc = a.getBounds();
      if (y < alloc.y || y > alloc.y + alloc.height) {
        return super.viewToModel(x, y, a, bias);
      }
      Element lines = getElement();
      int row = (int) ((y - alloc.y) / metrics.getHeight());
      if (row >= lines.getElementCount()) {
        bias[0] = Position.Bias.Forward;
        return getEndOffset() - 1;
      }
      int line = getDocument().getDefaultRootElement().getElementIndex(
          lines.getElement(row).getStartOffset());
      int shift = (line - row) * metrics.getHeight();
      alloc.height += shift;
      return super.viewToModel(x, y + shift, alloc, bias);
    }
  }
}
