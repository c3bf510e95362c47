package unnamed;

import org.jogamp.vecmath.Tuple3d;

/**
 * A point found by a search or a pick, kept with the precision it was computed in.
 */
public class Candidate implements ColoredPoint {

    private final double x;
    private final double y;
    private final double z;

    /** What a shape fit found from this point: the fit, the ends of its axis, the axis and the surface it lies on. */
    public AbstractSimulationConfig settings;
    public geometry.Point3 start;
    public geometry.Point3 end;
    public Axis axis;
    public LineFeature surface;

    public Candidate() {
        this(0.0, 0.0, 0.0);
    }

    public Candidate(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Candidate(Tuple3d point) {
        this(point.x, point.y, point.z);
    }

    public Candidate(ColoredPoint point) {
        this(point.getPreciseX(), point.getPreciseY(), point.getPreciseZ());
    }

    @Override
    public double getPreciseX() {
        return x;
    }

    @Override
    public double getPreciseY() {
        return y;
    }

    /** The height of the point: its y (up in the scene). */
    public double getHeight() {
        return getPreciseY();
    }

    @Override
    public double getPreciseZ() {
        return z;
    }

    public geometry.Point2 getPoint() {
        return new geometry.Point2(x, y, z);
    }

    /** A single point has no neighbours. */
    @Override
    public ColoredPoint getNext() {
        return null;
    }

    @Override
    public ColoredPoint getPrevious() {
        return null;
    }
}
