package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EllipsoidFitterTest {

    @Test
    public void mainAxisFollowsTheLineAndSmallestAxisIsThePlaneNormal() {
        List<Point3> points = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            points.add(new Point3(i, 0.1 * (i % 3), 0.0));
        }
        Candidate3 fit = EllipsoidFitter.fitEllipsoid(points, null);
        Vector3 main = fit.axes[fit.index];
        assertEquals(1.0, Math.abs(main.x), 1e-3);
        assertEquals(fit.index, fit.minAxisIndex);
        assertEquals(1.0, Math.abs(fit.axes[0].z), 1e-9);
        assertEquals(9.5, fit.center.x, 1e-9);
    }

    @Test
    public void planeResidualCountsOnlyWeightedPointsButMeasuresAll() {
        List<Point3> points = new ArrayList<>(Arrays.asList(new Point3(0, 0, 0), new Point3(1, 0, 0),
                new Point3(0, 1, 0), new Point3(1, 1, 0), new Point3(0.5, 0.5, 5)));
        short[] weights = {1, 1, 1, 1, 0};
        double[] distances = new double[points.size()];
        double[] normal = new double[3];
        double[] plane = new double[4];
        double mean = EllipsoidFitter.meanResidual(points, weights, distances, normal, plane);
        assertEquals(0.0, mean, 1e-9);
        assertEquals(1.0, Math.abs(normal[2]), 1e-9);
        assertEquals(5.0, distances[4], 1e-9);
    }

    @Test
    public void tooFewPointsGiveNoFit() {
        assertNull(EllipsoidFitter.fitEllipsoid(Arrays.asList(new Point3(1, 2, 3)), null));
        assertEquals(Double.POSITIVE_INFINITY, EllipsoidFitter.meanResidual(new ArrayList<Point3>(), null,
                new double[0], new double[3], new double[4]), 0.0);
    }
}
