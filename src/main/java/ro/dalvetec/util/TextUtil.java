package ro.dalvetec.util;

/**
 * Text helpers.
 */
public class TextUtil {

  /**
   * @return The text cut to the given length, ending in "..." when it was longer.
   */
  public static String truncate(String text, int length) {
    if (text == null || text.length() <= length) {
      return text;
    }
    return text.substring(0, length - 3) + "...";
  }
}
