package unnamed;

import geometry.Point3;
import geometry.Point3f;

import java.util.List;

/**
 * Computations over lists of points.
 */
public final class PointLists {

    private PointLists() {
    }

    /**
     * @return the mean of the points, or null for an empty list
     */
    public static Point3 centroid(List<? extends Point3f> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        double x = 0;
        double y = 0;
        double z = 0;
        for (Point3f p : points) {
            x += p.x;
            y += p.y;
            z += p.z;
        }
        int n = points.size();
        return new Point3(x / n, y / n, z / n);
    }
}
