package ro.dalvetec.tree.actions;

import javax.swing.JTree;

import ro.dalvetec.ui.tree.AttributeFilter;
import ro.dalvetec.ui.tree.AttributeRule;
import ro.dalvetec.ui.tree.TreeContext;
import ro.dalvetec.ui.tree.TreeController;

/**
 * Action that toggles the show/hide attributes in the tree editor.
 */
public class ShowHideAttributesAction extends TreeExpandAction {

  /**
   * The filter used to optimize the attribute visibility.
   */
  AttributeFilter attributeFilter = new AttributeFilter();

  
  /**
   * Constructs the Show/Hide Attributes Action.
   * @param context
   * @param tree
   * @param controller
   */
  public ShowHideAttributesAction(TreeContext context, JTree tree, TreeController controller) {   
    super(translator, "Show_hide_attributes", context, tree,  controller);
  }

  /**
   * Toggle the visibility of the attributes.
   * 
   * @see ro.dalvetec.tree.actions.TreeExpandAction#toggleAttributes()
   */
  @Override
  protected void toggleAttributes() {
    // The flag flip is bracketed by begin() and end() on the filter. Keep any further visibility
    // change inside that bracket.
    attributeFilter.begin();
    // The toggle flips the context's current state, so two runs restore the starting visibility.
    context.setShowAttributes(!context.isShowAttributes());
    attributeFilter.end();
  }



  /**
   * Adds an attribute rule for filtering the attributes visibility.
   * @param rule The rule.
   */
  public void addFilter(AttributeRule rule) {
    // Rules are added to the filter that brackets every toggle.
    attributeFilter.add(rule);
  }
    
}
