package ro.dalvetec.exml.editor.view;

/**
 * The view state of an editor host.
 */
public interface EditorViewState {
}
