package ro.dalvetec.exml.editor;

/**
 * Listens for the lifecycle events of an editor host.
 */
public interface EditorLifecycleListener {
}
