package unnamed;

import geometry.Point3;
import geometry.Vector3;

/**
 * The principal axes of a point set, as {@link EllipsoidFitter} finds them: the centre, the three
 * unit axes in the order of their spreads (smallest first, the first is the normal of a plane through
 * the points) and the index of the main axis.
 */
public class Candidate3 {
    public Point3 center;
    public Vector3[] axes;
    public double[] spreads;
    /** Index of the axis with the largest spread (the direction of a line through the points). */
    public int index;
    /** Index of the main axis too, the direction along a strip of points the ends are taken on. */
    public int minAxisIndex;
}
