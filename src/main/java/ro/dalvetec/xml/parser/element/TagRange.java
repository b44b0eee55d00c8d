package ro.dalvetec.xml.parser.element;

/**
 * Pairs a start element with an optional end element under a name; either element may be null, and
 * the name never changes after construction.
 */
public class TagRange {

	Element startElement;

	Element endElement;

	public static final String LABEL="Ld";
	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_START = 1;
	public static final int TYPE_END = 2;
	
	private String name;
	
	/**
	 * Stays 0 until setOffset is called; the constructor does not set it.
	 */
	private int offset;
	
	/**
	 * The constructor. 
	 * @param name The name of the tag range.
	 */
	public TagRange(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the startElement.
	 */
	public Element getStartElement() {
		return startElement;
	}
	
	/**
	 * 
	 * @param startElement The startElement to set.
	 */
	public void setStartElement(Element startElement) {
		this.startElement = startElement;
	}
	
	/**
	 * @return Returns the endElement.
	 */
	public Element getEndElement() {
		return endElement;
	}
	
	/**
	 * 
	 * @param endElement The endElement to set.
	 */
	public void setEndElement(Element endElement) {
		this.endElement = endElement;
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		// Only non-null elements are printed, so a range with neither element yields an empty
		// string, and one with only an end element starts with " End Element".
		String str = "";
		if (startElement != null) {
			str += startElement.getLine() + ":"	+ startElement.getColumn() 
				+ "  " + startElement.getOffset() + ":" + startElement.getEndOffset();
		}
		if (endElement != null) {
			str += " End Element : "+ endElement.getLine() + ":" + endElement.getColumn() 
				+ "  " + endElement.getOffset() + ":" + endElement.getEndOffset();
		}
		return str;
	}

	/**
	 * @return
	 *  The name of the tag range.
	 *  
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param offset The offset to set.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

}
