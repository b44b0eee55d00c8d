/*
 * Declares an empty, package-private class with no fields or methods.
 */
package ro.dalvetec.db.handlers;

class D$1 {
}
