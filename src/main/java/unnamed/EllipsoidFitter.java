package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;
import geometry.Point3;
import geometry.Vector3;

import java.util.List;
import java.util.function.BiPredicate;

/**
 * Principal-axis fits of point sets: the covariance of the points and its eigenvectors, which
 * give the main direction of a line and the normal of a plane through the points.
 */
public final class EllipsoidFitter {

    private EllipsoidFitter() {
    }

    /** The principal axes of the points whose weight is 1 (all points when weights is null); null if fewer than 2. */
    public static Candidate3 fitEllipsoid(List<?> points, short[] weights) {
        double[][] xyz = coordinates(points);
        if (xyz == null) {
            return null;
        }
        double[] centre = new double[3];
        double[][] covariance = new double[3][3];
        if (covariance(xyz, weights, centre, covariance) < 2) {
            return null;
        }
        EigenvalueDecomposition eigen = new Matrix(covariance).eig();
        double[] values = eigen.getRealEigenvalues();
        Matrix vectors = eigen.getV();
        Candidate3 result = new Candidate3();
        result.center = new Point3(centre[0], centre[1], centre[2]);
        result.axes = new Vector3[3];
        result.spreads = new double[3];
        for (int i = 0; i < 3; i++) {
            result.axes[i] = new Vector3(vectors.get(0, i), vectors.get(1, i), vectors.get(2, i));
            result.axes[i].normalize();
            result.spreads[i] = values[i];
            if (values[i] > values[result.index]) {
                result.index = i;
            }
        }
        result.minAxisIndex = result.index;
        return result;
    }

    /**
     * Fits a plane to the points whose weight is 1: the normal goes to surface, the plane
     * a*x + b*y + c*z + d = 0 to coefficients, the distance of every point from it to distances.
     * Returns the mean distance of the weighted points, or infinity if no plane could be fitted.
     */
    public static double meanResidual(List<?> points, short[] weights, double[] distances, double[] surface,
            double[] coefficients) {
        Candidate3 fit = fitEllipsoid(points, weights);
        if (fit == null) {
            return Double.POSITIVE_INFINITY;
        }
        Vector3 normal = fit.axes[0];
        surface[0] = normal.x;
        surface[1] = normal.y;
        surface[2] = normal.z;
        coefficients[0] = normal.x;
        coefficients[1] = normal.y;
        coefficients[2] = normal.z;
        coefficients[3] = -(normal.x * fit.center.x + normal.y * fit.center.y + normal.z * fit.center.z);
        double[][] xyz = coordinates(points);
        double sum = 0.0;
        int count = 0;
        for (int i = 0; i < xyz.length; i++) {
            double d = Math.abs(coefficients[0] * xyz[i][0] + coefficients[1] * xyz[i][1]
                    + coefficients[2] * xyz[i][2] + coefficients[3]);
            distances[i] = d;
            if (weights == null || weights[i] == 1) {
                sum += d;
                count++;
            }
        }
        return sum / count;
    }

    /** Fills centre and the covariance of the weighted points; returns how many points were used. */
    private static int covariance(double[][] xyz, short[] weights, double[] centre, double[][] covariance) {
        int count = 0;
        for (int i = 0; i < xyz.length; i++) {
            if (weights == null || weights[i] == 1) {
                for (int k = 0; k < 3; k++) {
                    centre[k] += xyz[i][k];
                }
                count++;
            }
        }
        if (count == 0) {
            return 0;
        }
        for (int k = 0; k < 3; k++) {
            centre[k] /= count;
        }
        for (int i = 0; i < xyz.length; i++) {
            if (weights == null || weights[i] == 1) {
                for (int r = 0; r < 3; r++) {
                    for (int c = 0; c < 3; c++) {
                        covariance[r][c] += (xyz[i][r] - centre[r]) * (xyz[i][c] - centre[c]) / count;
                    }
                }
            }
        }
        return count;
    }

    /** The coordinates of the points (tuples, coordinate arrays or coloured points); null if one can't be read. */
    static double[][] coordinates(List<?> points) {
        if (CollectionUtils.isEmpty(points)) {
            return null;
        }
        double[][] xyz = new double[points.size()][3];
        BiPredicate<Object, double[]> reader = CollectionUtils.pointReader(points);
        for (int i = 0; i < xyz.length; i++) {
            Object point = points.get(i);
            if (point instanceof ColoredPoint) {
                ColoredPoint p = (ColoredPoint) point;
                xyz[i][0] = p.getPreciseX();
                xyz[i][1] = p.getPreciseY();
                xyz[i][2] = p.getPreciseZ();
            } else if (reader == null || !reader.test(point, xyz[i])) {
                return null;
            }
        }
        return xyz;
    }
}
