/*
 * Record holding two access modes, with equality and hashing over both.
 */
package unnamed;

record AccessModePair(AccessMode first,  AccessMode second) {
}
