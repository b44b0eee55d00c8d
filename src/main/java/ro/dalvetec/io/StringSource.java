/*
 * Holds a document's text and hands out a new StringReader on each call, so the content can be
 * read again.
 */
package ro.dalvetec.io;

import java.io.Reader;
import java.io.StringReader;

/**
 * A document's content given as text.
 */
public class StringSource {

  private final String content;

  public StringSource(String content) {
    this.content = content;
  }

  public Reader getReader() {
    return new StringReader(content);
  }
}
