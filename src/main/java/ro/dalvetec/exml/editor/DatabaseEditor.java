package ro.dalvetec.exml.editor;

/**
 * An editor whose text accepts dropped database selections.
 */
public interface DatabaseEditor {
}
