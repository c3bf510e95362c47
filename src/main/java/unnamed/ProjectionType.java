package unnamed;

/**
 * How an image or a camera projects the scene: the projections of a 3-D view's camera and those of panoramic images.
 */
public enum ProjectionType {
    PERSPECTIVE,
    ORTHOGRAPHIC,
    PANORAMIC,
    CUBE_MAP
}
