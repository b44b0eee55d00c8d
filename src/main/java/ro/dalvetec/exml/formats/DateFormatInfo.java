package ro.dalvetec.exml.formats;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A date and time format, given by its <code>SimpleDateFormat</code> pattern.
 */
public class DateFormatInfo {

  /**
   * The date that previews of the formats show.
   */
  public static final Date SAMPLE_DATE =
      new GregorianCalendar(2005, GregorianCalendar.DECEMBER, 31, 23, 59, 58).getTime();

  private final String pattern;

  public DateFormatInfo(String pattern) {
    this.pattern = pattern;
  }

  public String getPattern() {
    return pattern;
  }
}
