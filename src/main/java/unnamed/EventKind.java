package unnamed;

/**
 * What a pick or selection event refers to.
 */
public enum EventKind {
    ITEM,
    MESH_FACE,
    OCTREE_CONTEXT,
    PANORAMIC,
    PIXEL_SELECT
}
