package unnamed;

import geometry.Point2;
import geometry.Rect;

/** Plane distance and crossing tests of points, rays and segments (x and y only). */
public final class Distance {

    private Distance() {
    }

    /**
     * Whether the ray from (x, y) in the direction {@code ray} crosses the segment from a to b, whose unit
     * direction and length are given. The segment holds its start but not its end, so that a ray through a
     * corner of a polygon counts once; with {@code closed} it holds both. {@code eps} is the tolerance of
     * the test.
     */
    public static boolean crossesRay(double x, double y, Rect ray, Point2 a, Point2 b, Rect direction, double length,
            boolean closed, double eps) {
        double ux = direction.x * length;
        double uy = direction.y * length;
        double denominator = ray.x * uy - ray.y * ux;
        if (Math.abs(denominator) < eps) {
            return false;
        }
        double wx = a.x - x;
        double wy = a.y - y;
        double t = (wx * uy - wy * ux) / denominator;
        double s = (wx * ray.y - wy * ray.x) / denominator;
        return t >= -eps && s >= -eps && (closed ? s <= 1 + eps : s < 1 - eps);
    }

    /** The squared distance from (px, py) to the segment from (x1, y1) to (x2, y2). */
    public static double segmentDistanceSquared(double px, double py, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / lengthSquared));
        double ex = x1 + t * dx - px;
        double ey = y1 + t * dy - py;
        return ex * ex + ey * ey;
    }
}
