package ro.dalvetec.ecss.component;

/**
 * Told the messages of the attributes editor.
 */
public interface AttributeMessageListener {

  void showMessage(String message);
}
