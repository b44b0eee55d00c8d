package ro.dalvetec.exml;

/**
 * The options of the editors.
 */
public class EditorOptions {
}
