package ro.dalvetec.util;

/**
 * String helpers.
 */
public class Strings {

  /**
   * @return <code>true</code> when both are null or equal.
   */
  public static boolean equals(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }
}
