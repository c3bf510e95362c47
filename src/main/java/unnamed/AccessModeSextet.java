/*
 * Record grouping six access modes, with value equality and hashing over all six components.
 */
package unnamed;

record AccessModeSextet(
        AccessMode first,
        AccessMode second,
        AccessMode third,
        AccessMode fourth,
        AccessMode fifth,
        AccessMode sixth
) {
}
