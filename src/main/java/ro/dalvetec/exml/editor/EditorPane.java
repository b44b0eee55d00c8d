package ro.dalvetec.exml.editor;

/**
 * A pane that an editor container can close.
 */
public interface EditorPane {
}
