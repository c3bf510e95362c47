package unnamed;

/**
 * The point of a model that a pick in a model view hit.
 */
public class DataPoint extends OctreeItem {

    public DataPoint(ColoredPoint point) {
        super(new Candidate(point));
    }
}
