package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Tests on point sets and polylines: whether points lie in one plane. */
public final class PlanarityCheck {

    private PlanarityCheck() {
    }

    /**
     * Whether the points (x, y, z one after another) lie within the tolerance of one plane; three
     * points or fewer always do, and coordinates that can't be read (null) never.
     */
    public static boolean isPlanar(double[] coordinates, double tolerance) {
        if (coordinates == null) {
            return false;
        }
        if (coordinates.length <= 9) {
            return true;
        }
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i + 2 < coordinates.length; i += 3) {
            points.add(new double[]{coordinates[i], coordinates[i + 1], coordinates[i + 2]});
        }
        double[] distances = new double[points.size()];
        EllipsoidFitter.meanResidual(points, null, distances, new double[3], new double[4]);
        for (double d : distances) {
            if (d > tolerance) {
                return false;
            }
        }
        return true;
    }

    /**
     * The segment of the polyline that holds the point at the arc length {@code t} from its start: the
     * index of the segment's first point and the distance of the point along the segment; null when
     * {@code t} lies outside the line.
     */
    public static javafx.util.Pair<Integer, Double> findSegment(List<geometry.Point3f> points, double t) {
        if (points == null || t < 0) {
            return null;
        }
        double start = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            double length = points.get(i).distance(points.get(i + 1));
            if (t <= start + length) {
                return new javafx.util.Pair<>(i, t - start);
            }
            start += length;
        }
        return null;
    }

    /**
     * The points where the polyline (with {@code closed}, also its segment back to the start) meets the
     * plane through {@code origin} with the {@code normal}; a point that lies on the plane counts once.
     */
    public static List<geometry.Point3> intersect(List<geometry.Point3f> points, boolean closed, geometry.Point3 origin,
            geometry.Vector3 normal) {
        List<geometry.Point3> crossings = new ArrayList<>();
        int count = points == null ? 0 : points.size();
        int segments = closed ? count : count - 1;
        for (int i = 0; i < segments; i++) {
            geometry.Point3f a = points.get(i);
            geometry.Point3f b = points.get((i + 1) % count);
            double da = normal.x * (a.x - origin.x) + normal.y * (a.y - origin.y) + normal.z * (a.z - origin.z);
            double db = normal.x * (b.x - origin.x) + normal.y * (b.y - origin.y) + normal.z * (b.z - origin.z);
            if (da == 0) {
                crossings.add(new geometry.Point3(a.x, a.y, a.z));
            } else if (da * db < 0) {
                double f = da / (da - db);
                crossings.add(new geometry.Point3(a.x + f * (b.x - a.x), a.y + f * (b.y - a.y), a.z + f * (b.z - a.z)));
            }
        }
        if (!closed && count > 0) {
            geometry.Point3f last = points.get(count - 1);
            if (normal.x * (last.x - origin.x) + normal.y * (last.y - origin.y) + normal.z * (last.z - origin.z) == 0) {
                crossings.add(new geometry.Point3(last.x, last.y, last.z));
            }
        }
        return crossings;
    }

    /** The two corners, lowest and highest, of the box around the points; empty for no points. */
    public static java.util.List<geometry.Point3f> boundsOf(java.util.List<geometry.Point3f> points) {
        java.util.List<geometry.Point3f> corners = new ArrayList<>();
        if (points == null || points.isEmpty()) {
            return corners;
        }
        geometry.Point3f low = new geometry.Point3f(points.get(0));
        geometry.Point3f high = new geometry.Point3f(points.get(0));
        for (geometry.Point3f p : points) {
            low.x = Math.min(low.x, p.x);
            low.y = Math.min(low.y, p.y);
            low.z = Math.min(low.z, p.z);
            high.x = Math.max(high.x, p.x);
            high.y = Math.max(high.y, p.y);
            high.z = Math.max(high.z, p.z);
        }
        corners.add(low);
        corners.add(high);
        return corners;
    }
}
