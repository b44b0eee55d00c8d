/*
 * Three fixed arrays of date patterns: date-and-time, date only, and time only. Each pattern is
 * wrapped in a DateFormatInfo, which FormatLabelProvider shows by its pattern.
 */
package ro.dalvetec.datetime.formats;

import ro.dalvetec.exml.formats.DateFormatInfo;

/**
 * The predefined date and time, date and time formats.
 */
public class PredefinedDateFormats {

  /**
   * Every entry here holds both a calendar date and a time of day; the two with Z also carry a
   * zone.
   */
  public static final DateFormatInfo[] DATE_TIME_FORMATS = {
      new DateFormatInfo("yyyy-MM-dd'T'HH:mm:ss"),
      new DateFormatInfo("yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
      new DateFormatInfo("yyyy-MM-dd HH:mm:ss"),
      new DateFormatInfo("dd/MM/yyyy HH:mm:ss"),
      new DateFormatInfo("MM/dd/yyyy hh:mm:ss a"),
      new DateFormatInfo("EEE, d MMM yyyy HH:mm:ss Z"),
  };

  public static final DateFormatInfo[] DATE_FORMATS = {
      new DateFormatInfo("yyyy-MM-dd"),
      new DateFormatInfo("dd/MM/yyyy"),
      new DateFormatInfo("MM/dd/yyyy"),
      new DateFormatInfo("dd.MM.yyyy"),
      new DateFormatInfo("d MMMM yyyy"),
      new DateFormatInfo("EEEE, MMMM d, yyyy"),
  };

  /**
   * HH patterns give a 24-hour clock, while the hh ones pair with the a marker for a 12-hour
   * clock.
   */
  public static final DateFormatInfo[] TIME_FORMATS = {
      new DateFormatInfo("HH:mm:ss"),
      new DateFormatInfo("HH:mm:ss.SSS"),
      new DateFormatInfo("HH:mm"),
      new DateFormatInfo("hh:mm:ss a"),
      new DateFormatInfo("hh:mm a"),
  };
}
