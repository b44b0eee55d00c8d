package ro.dalvetec.exml.status;

/**
 * Listens for changes in the editor state (history navigation).
 */
public interface EditorStateListener {
}
