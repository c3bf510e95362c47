package unnamed;

/**
 * The point of a model that a pick in a model view hit.
 */
public class DataPoint {

    private final ColoredPoint point;

    public DataPoint(ColoredPoint point) {
        this.point = point;
    }

    public ColoredPoint getPoint() {
        return point;
    }
}
