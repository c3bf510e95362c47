package unnamed;

/** The box around the points of a shape, grown point by point as the shape is built. */
public class BoundsBox extends Bounds {
}
