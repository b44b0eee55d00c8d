package ro.dalvetec.ecss.component;

/**
 * Nodes copied from a document: the XML text of each, in document order.
 */
public class AuthorClipboardObject {

  private final String[] fragments;

  public AuthorClipboardObject(String[] fragments) {
    this.fragments = fragments;
  }

  public String[] getFragments() {
    return fragments;
  }
}
