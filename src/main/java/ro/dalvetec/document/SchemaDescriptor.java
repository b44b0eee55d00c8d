package ro.dalvetec.document;

/**
 * Describes the schema associated with a document.
 */
public interface SchemaDescriptor {
}
