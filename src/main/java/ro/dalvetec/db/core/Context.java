package ro.dalvetec.db.core;

/**
 * The database context that handlers and their requests work in.
 */
public class Context {
}
