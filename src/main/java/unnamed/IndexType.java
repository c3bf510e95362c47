package unnamed;

/**
 * Kind of index an index store holds.
 */
public enum IndexType {
    SPATIALINDEX
}
