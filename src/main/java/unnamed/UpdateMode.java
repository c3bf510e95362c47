package unnamed;

/**
 * How a view picks the items of a scene tree it draws: the default test, the items whose bounding box meets the view
 * frustum, or the items whose projected bounding box is large enough.
 */
public enum UpdateMode {
    DEFAULT,
    BOUNDING_BOX_INTERSECTS_FRUSTUM,
    PROJECT_BB_BERNARD
}
