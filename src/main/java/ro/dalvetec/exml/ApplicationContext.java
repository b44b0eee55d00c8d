/*
 * Holds one static application object; setInstance replaces it and getInstance returns the latest.
 */
package ro.dalvetec.exml;

/**
 * Holds the running application.
 */
public class ApplicationContext {

  private static Object instance;

  public static Object getInstance() {
    return instance;
  }

  public static void setInstance(Object application) {
    instance = application;
  }
}
