package ro.dalvetec.exml.editor;

/**
 * Listens for changes of an editor's modification state.
 */
public interface ModificationListener {

  void modificationStateChanged(Editor editor);
}
