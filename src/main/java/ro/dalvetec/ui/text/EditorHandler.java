package ro.dalvetec.ui.text;

/**
 * A user handler for specific editors.
 */
public interface EditorHandler {
}
