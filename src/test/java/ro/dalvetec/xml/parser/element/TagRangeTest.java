/*
 * Checks TagRange.toString: empty at first, then " End Element : " with the end element's numbers,
 * then the start element's numbers in front.
 */
package ro.dalvetec.xml.parser.element;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TagRangeTest {

  @Test
  public void describesItsStartAndEndElements() {
    TagRange range = new TagRange("p");
    assertEquals("", range.toString());

    range.setEndElement(new Element(3, 1, 40, 43));
    assertEquals(" End Element : 3:1  40:43", range.toString());

    range.setStartElement(new Element(1, 5, 10, 12));
    assertEquals("1:5  10:12 End Element : 3:1  40:43", range.toString());
  }
}
