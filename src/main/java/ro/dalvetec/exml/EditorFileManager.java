package ro.dalvetec.exml;

/**
 * Manages the files of the editors.
 */
public interface EditorFileManager {
}
