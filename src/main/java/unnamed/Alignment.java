package unnamed;

/**
 * The placement values of a scene item: its center and center coordinates, its rotation angles, its
 * full placement matrix and its axes.
 */
public enum Alignment implements Property {
    CENTER,
    CENTER_X,
    CENTER_Y,
    CENTER_Z,
    EULER_ANGLES,
    MATRIX,
    AXISX,
    AXISY,
    AXISZ
}
