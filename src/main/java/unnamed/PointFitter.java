package unnamed;

import Jama.Matrix;

import java.util.List;

/**
 * Fits a circle to points given in a plane (their x and y): its values are the centre u, v and the
 * radius, its limit the root mean square distance of the points from the circle.
 */
public class PointFitter extends AbstractSimulationConfig {

    @Override
    public int getDimension() {
        return 3;
    }

    @Override
    public int getParamCount() {
        return 3;
    }

    /** The distance of the point from the centre. */
    @Override
    public double distanceTo(double px, double py, double pz, double[] params, double[] derivT) {
        return Math.hypot(px - params[0], py - params[1]);
    }

    @Override
    public double residualWithRadius(double px, double py, double pz, double[] params, double[] derivT, double radius) {
        return radius - params[2];
    }

    @Override
    public double partialDerivative(int dim, double px, double py, double pz, double[] params, double[] derivT,
            double radius) {
        switch (dim) {
            case 0:
                return (params[0] - px) / radius;
            case 1:
                return (params[1] - py) / radius;
            default:
                return -1.0;
        }
    }

    /** The least squares circle through the points; null for fewer than three points or points on a line. */
    public static PointFitter fit(List<? extends ColoredPoint> points) {
        if (points == null || points.size() < 3) {
            return null;
        }
        int n = points.size();
        Matrix a = new Matrix(n, 3);
        Matrix b = new Matrix(n, 1);
        for (int i = 0; i < n; i++) {
            double x = points.get(i).getPreciseX();
            double y = points.get(i).getPreciseY();
            a.set(i, 0, x);
            a.set(i, 1, y);
            a.set(i, 2, 1.0);
            b.set(i, 0, -(x * x + y * y));
        }
        if (a.rank() < 3) {
            return null;
        }
        Matrix s = a.solve(b);
        double u = -0.5 * s.get(0, 0);
        double v = -0.5 * s.get(1, 0);
        double radius = Math.sqrt(Math.max(0.0, u * u + v * v - s.get(2, 0)));
        PointFitter fit = new PointFitter();
        fit.setSize(n);
        fit.setInitialValues(new double[]{u, v, radius});
        fit.assignPoints(points, null);
        return fit;
    }
}
