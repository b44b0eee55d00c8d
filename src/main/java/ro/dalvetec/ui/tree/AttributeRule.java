package ro.dalvetec.ui.tree;

import java.util.regex.Pattern;

import org.w3c.dom.Attr;

/**
 * A rule that matches attributes by name: the pattern is the attribute's qualified name, where
 * '*' stands for any run of characters (as in "xmlns:*").
 */
public class AttributeRule {

  private final Pattern pattern;

  public AttributeRule(String namePattern) {
    pattern = Pattern.compile(("\\Q" + namePattern + "\\E").replace("*", "\\E.*\\Q"));
  }

  /**
   * @return <code>true</code> when the attribute's name matches the rule.
   */
  public boolean matches(Attr attribute) {
    return pattern.matcher(attribute.getName()).matches();
  }
}
