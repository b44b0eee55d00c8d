package ro.dalvetec.exml.editor.document;

/**
 * An editor of a structured (XML) document.
 */
public interface DocumentEditor {
}
