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
}
