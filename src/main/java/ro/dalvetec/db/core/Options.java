package ro.dalvetec.db.core;

/**
 * Options passed to a handler when it creates a request.
 */
public class Options {
}
