package unnamed;

/**
 * Which element of a scene object a pick hit: none, a vertex, an edge, a face or a detail drawn on it.
 */
public enum PickKind {
    NONE,
    VERTEX,
    EDGE,
    FACE,
    DETAIL
}
