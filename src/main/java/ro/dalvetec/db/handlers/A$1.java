/*
 * Declares an empty, package-private class with no members.
 */
package ro.dalvetec.db.handlers;

class A$1 {
}
