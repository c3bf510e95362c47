package unnamed;

/**
 * The format of an index or data file: an image locator or an octree, in its legacy or first version.
 */
public enum FormatType {
    LOCATOR_V1,
    OCTREE_LEGACY,
    OCTREE_V1
}
