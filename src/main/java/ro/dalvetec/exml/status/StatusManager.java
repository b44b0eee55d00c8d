package ro.dalvetec.exml.status;

/**
 * Shows the status of the active editor.
 */
public interface StatusManager {

  /**
   * Shows the status again.
   */
  void refresh();
}
