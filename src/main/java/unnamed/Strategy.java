package unnamed;

/**
 * How the nodes of a point cloud are walked when its overlay is updated: by their distance to the
 * viewer (the default), level by level, or depth first.
 */
public enum Strategy {
    DEFAULT,
    BREADTH_FIRST,
    DEPTH_FIRST
}
