package unnamed;

/**
 * The values a point editor shows and edits: the whole point (as a point, as angles or as a direction),
 * its coordinates, direction components, rotation angles and pixel position.
 */
public enum CoordinateKey implements Property {
    POINT3,
    ANGLE3,
    DIR3,
    X,
    Y,
    Z,
    DIRX,
    DIRY,
    DIRZ,
    THETA,
    PHI,
    PSI,
    PIXELX,
    PIXELY
}
