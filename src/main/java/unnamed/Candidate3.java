package unnamed;

import geometry.Point3;
import geometry.Vector3;

/**
 * The principal axes of a point set, as {@link EllipsoidFitter} finds them: the centre, the three
 * unit axes in the order of their spreads (smallest first) and the index of the main and of the
 * smallest axis.
 */
public class Candidate3 {
    public Point3 center;
    public Vector3[] axes;
    public double[] spreads;
    /** Index of the axis with the largest spread (the direction of a line through the points). */
    public int index;
    /** Index of the axis with the smallest spread (the normal of a plane through the points). */
    public int minAxisIndex;
}
