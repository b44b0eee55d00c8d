package ro.dalvetec.ui.tree;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;

/**
 * Hides from the tree editor the attributes that match one of its rules. A change of the
 * attribute visibility made between {@link #begin()} and {@link #end()} takes this filter: the
 * tree context keeps it for the attributes it shows from then on.
 */
public class AttributeFilter {

  /**
   * The filter between its begin and end, null outside.
   */
  private static AttributeFilter current;

  private final List<AttributeRule> rules = new ArrayList<AttributeRule>();

  public void add(AttributeRule rule) {
    rules.add(rule);
  }

  /**
   * Starts a visibility change that takes this filter.
   */
  public void begin() {
    current = this;
  }

  /**
   * Ends the visibility change.
   */
  public void end() {
    current = null;
  }

  /**
   * @return The filter of the visibility change under way, or null.
   */
  static AttributeFilter getCurrent() {
    return current;
  }

  /**
   * @return <code>true</code> when a rule matches the attribute.
   */
  public boolean isHidden(Attr attribute) {
    for (AttributeRule rule : rules) {
      if (rule.matches(attribute)) {
        return true;
      }
    }
    return false;
  }
}
