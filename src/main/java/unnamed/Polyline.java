package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3f;

/**
 * An open chain of points, in the order they are joined.
 */
public class Polyline {
    private final List<Point3f> points = new ArrayList<>();

    public void add(Point3f point) {
        points.add(point);
    }

    public void addPoint(Point3f point) {
        add(point);
    }

    public Point3f get(int index) {
        return points.get(index);
    }

    public int size() {
        return points.size();
    }

    public List<Point3f> getPoints() {
        return points;
    }
}
