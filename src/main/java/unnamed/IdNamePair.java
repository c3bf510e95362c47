/*
 * Pairs a final integer id with a final name, both set once.
 */
package unnamed;

class IdNamePair {

    final int id;
    final String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
