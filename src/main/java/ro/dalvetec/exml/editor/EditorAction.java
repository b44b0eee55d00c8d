package ro.dalvetec.exml.editor;

import javax.swing.AbstractAction;

import ro.dalvetec.exml.ResourceBundleFactory;

/**
 * An action of an editor page, named by its key in the message bundle.
 */
public abstract class EditorAction extends AbstractAction {

  /**
   * The page the action works on.
   */
  protected final EditorPage page;

  public EditorAction(String nameKey, EditorPage page) {
    super(ResourceBundleFactory.getInstance().getString(nameKey));
    this.page = page;
  }
}
