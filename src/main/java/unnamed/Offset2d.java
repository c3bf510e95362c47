package unnamed;

/** A point given by its offsets u, v in a plane: a point of a planar cluster, at height zero. */
public class Offset2d implements ColoredPoint {

    private final double u;
    private final double v;

    public Offset2d(double u, double v) {
        this.u = u;
        this.v = v;
    }

    @Override
    public double getPreciseX() {
        return u;
    }

    @Override
    public double getPreciseY() {
        return v;
    }

    @Override
    public double getPreciseZ() {
        return 0.0;
    }

    @Override
    public ColoredPoint getNext() {
        return null;
    }

    @Override
    public ColoredPoint getPrevious() {
        return null;
    }
}
