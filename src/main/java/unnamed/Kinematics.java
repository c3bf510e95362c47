package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.List;

/**
 * The cylinder model of the fits: values (theta, phi, u, v, r). The axis runs in the direction
 * (sin theta cos phi, sin theta sin phi, cos theta) through the point u e1 + v e2, where e1 and e2
 * span the plane through the origin normal to the axis; r is the radius.
 */
public class Kinematics extends AbstractSimulationConfig {

    public static final int KIND_CODE = 100002;

    private static final double STEP = 1e-7;

    public Kinematics() {
        allocate(5);
    }

    @Override
    public int getDimension() {
        return KIND_CODE;
    }

    @Override
    public int getParamCount() {
        return 5;
    }

    /** The distance of the point from the axis. */
    @Override
    public double distanceTo(double px, double py, double pz, double[] params, double[] derivT) {
        return axisDistance(px, py, pz, params);
    }

    @Override
    public double residualWithRadius(double px, double py, double pz, double[] params, double[] derivT, double radius) {
        return radius - params[4];
    }

    /** The derivative of the residual by the value dim, by central differences. */
    @Override
    public double partialDerivative(int dim, double px, double py, double pz, double[] params, double[] derivT,
            double radius) {
        if (dim == 4) {
            return -1.0;
        }
        double[] shifted = params.clone();
        shifted[dim] = params[dim] + STEP;
        double up = axisDistance(px, py, pz, shifted);
        shifted[dim] = params[dim] - STEP;
        double down = axisDistance(px, py, pz, shifted);
        return (up - down) / (2.0 * STEP);
    }

    /** The values of the cylinder of the radius whose axis runs from start to end. */
    public static double[] initialGuess(Point3 start, Point3 end, double radius) {
        Vector3 d = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
        d.normalize();
        double theta = Math.acos(Math.max(-1.0, Math.min(1.0, d.z)));
        double phi = Math.atan2(d.y, d.x);
        double[] params = {theta, phi, 0.0, 0.0, radius};
        Vector3[] basis = basis(params);
        params[2] = start.x * basis[1].x + start.y * basis[1].y + start.z * basis[1].z;
        params[3] = start.x * basis[2].x + start.y * basis[2].y + start.z * basis[2].z;
        return params;
    }

    /**
     * The values a fit over the direction (polar angle theta from z, azimuth phi) works with: the unit direction n
     * (0-2), its derivative by theta (3-5), its derivative by phi divided by sin(theta) (6-8), cos(theta) (12),
     * sin(theta) (13), cos(phi) (14), sin(phi) (15), and theta and phi themselves (16, 17); 9-11 stay 0.
     */
    public static double[] solve(double theta, double phi) {
        double ct = Math.cos(theta), st = Math.sin(theta), cp = Math.cos(phi), sp = Math.sin(phi);
        double[] v = new double[18];
        v[0] = st * cp;
        v[1] = st * sp;
        v[2] = ct;
        v[3] = ct * cp;
        v[4] = ct * sp;
        v[5] = -st;
        v[6] = -sp;
        v[7] = cp;
        v[8] = 0.0;
        v[12] = ct;
        v[13] = st;
        v[14] = cp;
        v[15] = sp;
        v[16] = theta;
        v[17] = phi;
        return v;
    }

    /** The values of {@link #solve(double, double)} for the direction (dx, dy, dz), which need not be a unit one. */
    public static double[] solve(double dx, double dy, double dz) {
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double theta = length > 0 ? Math.acos(Math.max(-1.0, Math.min(1.0, dz / length))) : 0.0;
        double phi = Math.atan2(dy, dx);
        return solve(theta, phi);
    }

    /** The unit direction of the axis. */
    public static Vector3 axisDirection(double[] params) {
        return basis(params)[0];
    }

    /** The point of the axis nearest to the origin. */
    public static Point3 axisPoint(double[] params) {
        Vector3[] basis = basis(params);
        return new Point3(params[2] * basis[1].x + params[3] * basis[2].x, params[2] * basis[1].y + params[3] * basis[2].y,
                params[2] * basis[1].z + params[3] * basis[2].z);
    }

    /** The distance of the point p from the line through a and b, less r. */
    public static double residual(double px, double py, double pz, double ax, double ay, double az, double bx,
            double by, double bz, double r) {
        Vector3 d = new Vector3(bx - ax, by - ay, bz - az);
        d.normalize();
        double wx = px - ax;
        double wy = py - ay;
        double wz = pz - az;
        double along = wx * d.x + wy * d.y + wz * d.z;
        return Math.sqrt(Math.max(0.0, wx * wx + wy * wy + wz * wz - along * along)) - r;
    }

    /**
     * The signed distances of the points from the mantle of the cylinder of the radius whose axis
     * runs through (x, y, z) in the direction (theta, phi): negative inside. Points that lie less than
     * the offset along the axis from (x, y, z) get NaN.
     */
    public static double[] distances(List<?> points, double x, double y, double z, double theta, double phi,
            double offset, double radius) {
        double[][] xyz = EllipsoidFitter.coordinates(points);
        double[] result = new double[xyz == null ? 0 : xyz.length];
        Vector3 d = axisDirection(new double[]{theta, phi, 0.0, 0.0, radius});
        for (int i = 0; i < result.length; i++) {
            double wx = xyz[i][0] - x;
            double wy = xyz[i][1] - y;
            double wz = xyz[i][2] - z;
            double along = wx * d.x + wy * d.y + wz * d.z;
            result[i] = along < offset ? Double.NaN
                    : Math.sqrt(Math.max(0.0, wx * wx + wy * wy + wz * wz - along * along)) - radius;
        }
        return result;
    }

    private static double axisDistance(double px, double py, double pz, double[] params) {
        Vector3 d = axisDirection(params);
        Point3 c = axisPoint(params);
        return residual(px, py, pz, c.x, c.y, c.z, c.x + d.x, c.y + d.y, c.z + d.z, 0.0);
    }

    /** The axis direction and two unit vectors normal to it and to each other. */
    private static Vector3[] basis(double[] params) {
        double st = Math.sin(params[0]);
        Vector3 d = new Vector3(st * Math.cos(params[1]), st * Math.sin(params[1]), Math.cos(params[0]));
        Vector3 helper = Math.abs(d.z) < 0.9 ? new Vector3(0.0, 0.0, 1.0) : new Vector3(1.0, 0.0, 0.0);
        Vector3 e1 = new Vector3();
        e1.cross(helper, d);
        e1.normalize();
        Vector3 e2 = new Vector3();
        e2.cross(d, e1);
        return new Vector3[]{d, e1, e2};
    }
}
