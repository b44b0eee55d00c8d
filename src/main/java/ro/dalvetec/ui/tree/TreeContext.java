package ro.dalvetec.ui.tree;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

import com.ctc.wstx.stax.WstxInputFactory;

import ro.dalvetec.exml.editor.Editor;

/**
 * The tree editor's model: a DOM of the text of one editor, built again from the text at each
 * update. A change made through the context is a text edit of the editor's document (undoable
 * there), after which the DOM is built again; the nodes it gives belong to the DOM of the last
 * update. The tree leaves out whitespace-only text; while the attributes are shown, an element's
 * attributes come before its children, but for those its attribute filter hides.
 */
public class TreeContext implements TreeModel {

  /**
   * Where a node goes: inside the target, as its first child (an attribute goes into the start
   * tag).
   */
  public static final int INSIDE = 0;

  /**
   * Where a node goes: after the target, as its next sibling.
   */
  public static final int AFTER = 2;

  private static Logger logger = Logger.getLogger(TreeContext.class.getName());

  private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

  /**
   * The children shown of each parent, computed when first asked for.
   */
  private final Map<Object, List<Node>> children = new IdentityHashMap<Object, List<Node>>();

  private Editor editor;

  private Document document;

  /**
   * Of each node of the DOM, its offsets in the text: start, end of the start tag, start of the end
   * tag (both for elements only) and end.
   */
  private Map<Node, int[]> ranges = new IdentityHashMap<Node, int[]>();

  /**
   * The text of the last update.
   */
  private String parsedText;

  /**
   * Whether the DOM is that of the text of the last update, which was well-formed.
   */
  private boolean wellFormed;

  private boolean showAttributes;

  private AttributeFilter filter;

  private boolean changingText;

  /**
   * Shows the document of the editor, or nothing when null.
   */
  public void setEditor(Editor editor) {
    this.editor = editor;
    document = null;
    ranges = new IdentityHashMap<Node, int[]>();
    parsedText = null;
    wellFormed = false;
    fireStructureChanged();
    update();
  }

  public Editor getEditor() {
    return editor;
  }

  /**
   * Builds the DOM again when the editor's text changed. While the text is not well-formed, the
   * last DOM stays but cannot be edited.
   */
  public void update() {
    String text = editor == null ? "" : editor.getTextArea().getText();
    if (editor == null || text.equals(parsedText)) {
      return;
    }
    parsedText = text;
    try {
      parse(text);
      wellFormed = true;
      fireStructureChanged();
    } catch (XMLStreamException | ParserConfigurationException e) {
      wellFormed = false;
      logger.debug("Not well-formed: " + e.getMessage());
    }
  }

  /**
   * Builds the DOM of the text and the offsets of its nodes. The parser gives the offset where each
   * event starts; an event ends where the next one starts, markup at its last '>' before that.
   */
  private void parse(String text) throws XMLStreamException, ParserConfigurationException {
    XMLInputFactory factory = new WstxInputFactory();
    factory.setProperty(XMLInputFactory.IS_COALESCING, false);
    // External entities and DTDs are not read.
    factory.setXMLResolver((publicId, systemId, base, namespace) -> new ByteArrayInputStream(new byte[0]));
    XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(text));
    Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Map<Node, int[]> found = new IdentityHashMap<Node, int[]>();
    // Each event: its offset, the slot of the range its end goes to, 1 when it is text.
    List<int[]> events = new ArrayList<int[]>();
    List<int[]> eventRanges = new ArrayList<int[]>();
    Deque<Node> open = new ArrayDeque<Node>();
    open.push(dom);
    while (reader.hasNext()) {
      int type = reader.next();
      int offset = reader.getLocation().getCharacterOffset();
      Node parent = open.peek();
      Node node = null;
      int[] range = new int[] {offset, -1, -1, -1};
      int slot = 3;
      switch (type) {
        case XMLStreamConstants.START_ELEMENT:
          Element element = dom.createElementNS(namespace(reader.getNamespaceURI()),
              qualifiedName(reader.getName()));
          for (int i = 0; i < reader.getNamespaceCount(); i++) {
            String prefix = namespace(reader.getNamespacePrefix(i));
            element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
                prefix == null ? "xmlns" : "xmlns:" + prefix, reader.getNamespaceURI(i));
          }
          for (int i = 0; i < reader.getAttributeCount(); i++) {
            element.setAttributeNS(namespace(reader.getAttributeNamespace(i)),
                qualifiedName(reader.getAttributeName(i)), reader.getAttributeValue(i));
          }
          node = element;
          slot = 1;
          break;
        case XMLStreamConstants.END_ELEMENT:
          range = found.get(open.pop());
          range[2] = offset;
          break;
        case XMLStreamConstants.CHARACTERS:
        case XMLStreamConstants.SPACE:
          if (parent.getLastChild() != null && parent.getLastChild().getNodeType() == Node.TEXT_NODE
              && events.get(events.size() - 1)[2] == 1) {
            // The rest of a text already started: it ends where the next event starts.
            parent.getLastChild().setNodeValue(parent.getLastChild().getNodeValue() + reader.getText());
            continue;
          }
          if (parent != dom) {
            node = dom.createTextNode(reader.getText());
          }
          break;
        case XMLStreamConstants.CDATA:
          node = dom.createCDATASection(reader.getText());
          break;
        case XMLStreamConstants.COMMENT:
          node = dom.createComment(reader.getText());
          break;
        case XMLStreamConstants.PROCESSING_INSTRUCTION:
          node = dom.createProcessingInstruction(reader.getPITarget(), reader.getPIData());
          break;
        case XMLStreamConstants.END_DOCUMENT:
          continue;
        default:
          // A document type: no node, but it ends the markup before it.
      }
      if (node != null) {
        parent.appendChild(node);
        found.put(node, range);
        if (type == XMLStreamConstants.START_ELEMENT) {
          open.push(node);
        }
      }
      boolean isText = type == XMLStreamConstants.CHARACTERS || type == XMLStreamConstants.SPACE;
      events.add(new int[] {offset, slot, isText ? 1 : 0});
      eventRanges.add(range);
    }
    // An empty element's end event starts where its start event does: both end at the next one.
    int next = text.length();
    int later = text.length();
    for (int i = events.size() - 1; i >= 0; i--) {
      int[] event = events.get(i);
      if (later > event[0]) {
        next = later;
      }
      eventRanges.get(i)[event[1]] = event[2] == 1 ? next : text.lastIndexOf('>', next - 1) + 1;
      later = event[0];
    }
    document = dom;
    ranges = found;
    children.clear();
  }

  /**
   * @return The namespace, null for none.
   */
  private static String namespace(String namespace) {
    return namespace == null || namespace.isEmpty() ? null : namespace;
  }

  private static String qualifiedName(QName name) {
    return name.getPrefix().isEmpty() ? name.getLocalPart() : name.getPrefix() + ":" + name.getLocalPart();
  }

  /**
   * @return <code>true</code> when the DOM is that of the editor's current text, which can be
   * edited.
   */
  public boolean isEditable() {
    return editor != null && wellFormed && editor.getTextArea().isEditable()
        && editor.getTextArea().getText().equals(parsedText);
  }

  /**
   * @return <code>true</code> when the node belongs to the current DOM.
   */
  private boolean isCurrent(Object node) {
    return node != null && (node == document || ranges.containsKey(node)
        || node instanceof Attr && ranges.containsKey(((Attr) node).getOwnerElement()));
  }

  /**
   * @return <code>true</code> when a new node of that type (a comment) can go at the position of
   * the node: inside an element or the document.
   */
  public boolean canAccept(Object node, short nodeType, int position) {
    return position == INSIDE && nodeType == Node.COMMENT_NODE && isEditable() && isCurrent(node)
        && (node instanceof Element || node instanceof Document);
  }

  /**
   * Inserts a new node of that type inside the node, as its first child.
   * @return The new node, or null when the node cannot accept it.
   */
  public Object insertNode(Object node, short nodeType) {
    return canAccept(node, nodeType, INSIDE) ? insert((Node) node, "<!---->", INSIDE) : null;
  }

  /**
   * @return <code>true</code> when the node can be pasted at the position of the target: content
   * (element, text, comment, processing instruction) in an element, an attribute the element does
   * not have into its start tag, a comment or processing instruction in the document (after it
   * is at its end), and an element in a document that has none.
   */
  public boolean canPaste(Object target, Node node, int position) {
    if (node == null || !isEditable() || !isCurrent(target)) {
      return false;
    }
    Node parent;
    if (position == INSIDE) {
      parent = (Node) target;
    } else if (position == AFTER && !(target instanceof Attr)) {
      parent = target instanceof Document ? (Node) target : ((Node) target).getParentNode();
    } else {
      return false;
    }
    short type = node.getNodeType();
    boolean markup = type == Node.COMMENT_NODE || type == Node.PROCESSING_INSTRUCTION_NODE;
    if (parent instanceof Element) {
      return markup || type == Node.ELEMENT_NODE || type == Node.TEXT_NODE
          || type == Node.CDATA_SECTION_NODE || type == Node.ATTRIBUTE_NODE && position == INSIDE
          && !((Element) parent).hasAttribute(node.getNodeName());
    }
    return parent instanceof Document
        && (markup || type == Node.ELEMENT_NODE && document.getDocumentElement() == null);
  }

  /**
   * Pastes the node at the position of the target.
   * @return The pasted node, or null when it cannot go there.
   */
  public Object pasteNode(Object target, Node node, int position) {
    if (!canPaste(target, node, position)) {
      return null;
    }
    if (node instanceof Attr) {
      int[] range = ranges.get(target);
      int offset = range[1] - (parsedText.charAt(range[1] - 2) == '/' ? 2 : 1);
      String name = node.getNodeName();
      Node element = edit(offset, 0, " " + name + "=\"" + escape(node.getNodeValue()) + "\"", range[0]);
      return element == null ? null : ((Element) element).getAttributeNode(name);
    }
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter xml = new StringWriter();
      transformer.transform(new DOMSource(node), new StreamResult(xml));
      return insert((Node) target, xml.toString(), position);
    } catch (TransformerException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Inserts the XML of a node at the position of the target.
   * @return The node of the XML.
   */
  private Node insert(Node target, String xml, int position) {
    int[] range = ranges.get(target);
    if (position == AFTER) {
      // After the document is at the end of its text.
      int end = target == document ? parsedText.length() : range[3];
      return edit(end, 0, xml, end);
    }
    for (Node child = target.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (isShown(child)) {
        int offset = ranges.get(child)[0];
        return edit(offset, 0, xml, offset);
      }
    }
    if (target == document) {
      return edit(parsedText.length(), 0, xml, parsedText.length());
    }
    if (range[2] == range[0]) {
      // An empty element: its "/>" becomes the content and the end tag.
      int offset = range[1] - 2;
      return edit(offset, 2, ">" + xml + "</" + target.getNodeName() + ">", offset + 1);
    }
    return edit(range[1], 0, xml, range[1]);
  }

  /**
   * Sets the value of an attribute, text, comment or processing instruction.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    Node node = (Node) path.getLastPathComponent();
    String value = newValue.toString();
    if (!isEditable() || !isCurrent(node)) {
      return;
    }
    if (node instanceof Attr) {
      int[] range = ranges.get(((Attr) node).getOwnerElement());
      Matcher matcher = Pattern.compile("\\s" + Pattern.quote(node.getNodeName()) + "\\s*=\\s*(\"[^\"]*\"|'[^']*')")
          .matcher(parsedText).region(range[0], range[1]);
      if (matcher.find()) {
        edit(matcher.start(1) + 1, matcher.end(1) - matcher.start(1) - 2, escape(value), range[0]);
      }
      return;
    }
    int[] range = ranges.get(node);
    String xml;
    switch (node.getNodeType()) {
      case Node.TEXT_NODE:
        // The whitespace around the text stays.
        String old = parsedText.substring(range[0], range[3]);
        String trimmed = old.trim();
        int start = range[0] + old.indexOf(trimmed);
        edit(start, trimmed.length(), escape(value), range[0]);
        return;
      case Node.CDATA_SECTION_NODE:
        xml = "<![CDATA[" + value + "]]>";
        break;
      case Node.COMMENT_NODE:
        xml = "<!--" + value + "-->";
        break;
      case Node.PROCESSING_INSTRUCTION_NODE:
        xml = "<?" + ((ProcessingInstruction) node).getTarget() + " " + value + "?>";
        break;
      default:
        return;
    }
    edit(range[0], range[3] - range[0], xml, range[0]);
  }

  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&apos;");
  }

  /**
   * Replaces a range of the editor's text and builds the DOM again.
   * @return The node that starts at the offset in the new DOM, null when the text did not change.
   */
  private Node edit(int offset, int length, String text, int nodeOffset) {
    String before = parsedText;
    changingText = true;
    try {
      ((AbstractDocument) editor.getTextArea().getDocument()).replace(offset, length, text, null);
    } catch (BadLocationException e) {
      throw new IllegalStateException(e);
    } finally {
      changingText = false;
    }
    update();
    if (parsedText == before || !wellFormed) {
      return null;
    }
    for (Map.Entry<Node, int[]> entry : ranges.entrySet()) {
      if (entry.getValue()[0] == nodeOffset) {
        return entry.getKey();
      }
    }
    return null;
  }

  /**
   * @return <code>true</code> while the context edits the text.
   */
  public boolean isChangingText() {
    return changingText;
  }

  /**
   * @return The deepest node shown whose text holds the offset, the document when none does, or
   * null when there is no document.
   */
  public Node getNodeAt(int offset) {
    Node node = document;
    for (boolean deeper = node != null; deeper;) {
      deeper = false;
      for (Node child : getChildren(node)) {
        int[] range = ranges.get(child);
        if (range != null && range[0] <= offset && offset < range[3]) {
          node = child;
          deeper = true;
          break;
        }
      }
    }
    return node;
  }

  /**
   * @return The nodes from the document down to the node (an attribute's parent is its element).
   */
  public Object[] toPathArray(Object node) {
    LinkedList<Object> path = new LinkedList<Object>();
    for (Node n = (Node) node; n != null; n = n instanceof Attr ? ((Attr) n).getOwnerElement() : n.getParentNode()) {
      path.addFirst(n);
    }
    return path.toArray();
  }

  public boolean isShowAttributes() {
    return showAttributes;
  }

  /**
   * Shows or hides the attributes. Called between the begin and end of an attribute filter, the
   * filter hides the attributes that match its rules from then on.
   */
  public void setShowAttributes(boolean showAttributes) {
    this.showAttributes = showAttributes;
    if (AttributeFilter.getCurrent() != null) {
      filter = AttributeFilter.getCurrent();
    }
    children.clear();
    fireStructureChanged();
  }

  private boolean isShown(Node node) {
    return node.getNodeType() != Node.TEXT_NODE || !node.getNodeValue().trim().isEmpty();
  }

  private List<Node> getChildren(Object parent) {
    List<Node> list = children.get(parent);
    if (list == null) {
      list = new ArrayList<Node>();
      Node node = (Node) parent;
      if (showAttributes && node instanceof Element) {
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
          if (filter == null || !filter.isHidden((Attr) attributes.item(i))) {
            list.add(attributes.item(i));
          }
        }
      }
      if (node instanceof Element || node instanceof Document) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
          if (isShown(child)) {
            list.add(child);
          }
        }
      }
      children.put(parent, list);
    }
    return list;
  }

  public Object getRoot() {
    return document;
  }

  public Object getChild(Object parent, int index) {
    return getChildren(parent).get(index);
  }

  public int getChildCount(Object parent) {
    return getChildren(parent).size();
  }

  public boolean isLeaf(Object node) {
    return getChildren(node).isEmpty();
  }

  public int getIndexOfChild(Object parent, Object child) {
    return parent == null || child == null ? -1 : getChildren(parent).indexOf(child);
  }

  public void addTreeModelListener(TreeModelListener listener) {
    listeners.add(listener);
  }

  public void removeTreeModelListener(TreeModelListener listener) {
    listeners.remove(listener);
  }

  /**
   * Tells the listeners, the last added first (as the Swing models do), that the whole tree
   * changed.
   */
  private void fireStructureChanged() {
    TreeModelEvent event = new TreeModelEvent(this, (TreePath) null);
    for (int i = listeners.size() - 1; i >= 0; i--) {
      listeners.get(i).treeStructureChanged(event);
    }
  }
}
