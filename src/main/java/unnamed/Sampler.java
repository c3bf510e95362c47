package unnamed;

import geometry.Point3;

/**
 * A point that a plane surface fit took on its plane: the point itself and where it lies in the plane's (u, v)
 * coordinates.
 */
public class Sampler {

    public final Point3 point;
    public final double u;
    public final double v;

    public Sampler(Point3 point, double u, double v) {
        this.point = point;
        this.u = u;
        this.v = v;
    }

    /** The sample of the point on the surface's plane. */
    public static Sampler of(Point3 point, PolygonSurfaceHolder surface) {
        return new Sampler(point, surface.getU(point.x, point.y, point.z), surface.getV(point.x, point.y, point.z));
    }

    /**
     * The (row, column) of the tile of the surface's plane that the point falls in, for tiles {@code 1 / scale} wide.
     */
    public static short[] cellIndex(double x, double y, double z, PolygonSurfaceHolder surface, double scale) {
        double u = surface.getU(x, y, z);
        double v = surface.getV(x, y, z);
        return new short[] { (short) Math.floor(v * scale), (short) Math.floor(u * scale) };
    }
}
