package ro.dalvetec.exml.editor;

/**
 * A view of the editor tabs.
 */
public interface TabView {
}
