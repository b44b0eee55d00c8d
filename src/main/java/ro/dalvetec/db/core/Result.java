package ro.dalvetec.db.core;

/**
 * What a handler gives back when asked to create a request.
 */
public interface Result {
}
