/*
 * Intersects rays with a capped cylinder and measures the signed distance from a point to one.
 * Each posed entry point builds a frame with frameAt at the cylinder centre along its axis and
 * maps the ray origin and direction into it. It then calls intersectCylinder, which treats the
 * cylinder as centred at the origin along local y, and maps the hit back with the frame's world
 * transform. A hit comes back as a GeometryRenderer holding the hit position and a packed surface
 * normal; a miss gives null.
 */
package unnamed;

import geometry.Point3;
import geometry.Vector3;

public class ShapeIntersector {
    /**
     * The axis direction is passed as the second axis to setAxes, and the first axis is taken from
     * BaseElement.basisFor.
     */
    public static BaseElement frameAt(Point3 point, Vector3 direction) {
        BaseElement frame = new BaseElement();
        frame.setOrigin(point);
        frame.setAxes(BaseElement.basisFor(direction, true)[1], direction, true,false);
        return frame;
    }

    /**
     * Casts from p toward q with no distance limit and returns only the hit position, or null on a
     * miss.
     */
    public static Point3 rayHitPoint(Point3 center, Vector3 axis, double radius, double height,
                                     Point3 p, Point3 q, boolean isInfinitesimallyThin, double alpha) {
        Vector3 rayDirection = Vectors.direction(p, q);
        GeometryRenderer renderState = intersectTransformed(
                p, rayDirection,
                center, axis,
                radius, height, isInfinitesimallyThin,
                alpha, Double.POSITIVE_INFINITY);
        return renderState != null ? renderState.toPoint3d() : null;
    }

    public static GeometryRenderer intersectTransformed(Point3 rayOrigin, Vector3 rayDirection,
                                                      Point3 center, Vector3 axis,
                                                      double radius, double height,
                                                      boolean isInfinitesimallyThin, double alpha,
                                                      double maxDistance) {
        GeometryRenderer renderer;
        BaseElement frame = frameAt(center, axis);

        Point3 transformedOrigin = frame.toLocal(rayOrigin);
        Vector3 transformedDirection = frame.vectorToLocal(rayDirection.x, rayDirection.y, rayDirection.z);

        renderer = intersectCylinder(
                transformedOrigin.x, transformedOrigin.y, transformedOrigin.z,
                transformedDirection.x, transformedDirection.y, transformedDirection.z,
                radius, height,
                isInfinitesimallyThin, alpha, maxDistance);
        if (renderer == null) return null;

        // The hit was computed in local space; this maps it back into world coordinates.
        renderer.vertexTransformed(frame.worldTransform());
        return renderer;
    }

    /**
     * Unpacks the origin and direction for intersectPosed; px to pz is the cylinder centre and ax
     * to az its axis.
     */
    public static GeometryRenderer intersectRay(Point3 origin, Vector3 direction,
                                                double px, double py, double pz,
                                                double ax, double ay, double az,
                                                double radius, double height,
                                                boolean isInfinitesimallyThin, double alpha,
                                                double maxDistance) {
        return intersectPosed(origin.x, origin.y, origin.z,
                direction.x, direction.y, direction.z,
                px, py, pz,
                ax, ay, az,
                radius, height,
                isInfinitesimallyThin, alpha,
                maxDistance);
    }

    public static GeometryRenderer intersectPosed(
            double ox, double oy, double oz,
            double dx, double dy, double dz,
            double px, double py, double pz,
            double qx, double qy, double qz,
            double radius, double height,
            boolean isInfinitesimallyThin, double alpha,
            double maxDistance) {
        // Same steps as intersectTransformed, taking every input as separate components.
        BaseElement frame = frameAt(new Point3(px, py, pz), new Vector3(qx, qy, qz));

        Point3 pm = frame.pointToLocal(ox, oy, oz);
        Vector3 am = frame.vectorToLocal(dx, dy, dz);
        GeometryRenderer renderer =
        intersectCylinder(
                pm.x,pm.y,pm.z,
                am.x,am.y,am.z,
                                    radius  , height ,
                                   isInfinitesimallyThin,  alpha,
                                     maxDistance);
        if (renderer == null) return null;
        renderer.vertexTransformed(frame.worldTransform());
        return renderer;
    }

    // Ray against a cylinder of radius r and height height2 centred at the origin along y.
    // Unless isInfinitesimallyThin is set, the caps are rings between (1 - alpha) and (1 + alpha) times r.
    public static GeometryRenderer intersectCylinder(
            double ox, double oy, double oz,
            double dx, double dy, double dz,
            double r, double height2, boolean isInfinitesimallyThin, double alpha, double maxDistance) {
        boolean disabled = PolygonTools.isDisabled();
        final double h = .5 * height2;

        Bounds cylinderBounds = new Bounds();
        cylinderBounds.extend(-r,-h,-r);
        cylinderBounds.extend(r,h,r);
        // Quick rejection: the distance from the ray origin to the centre of the cylinder's
        // bounds, less the bounds' radius, must not exceed maxDistance; an infinite limit skips
        // this test.
        if (maxDistance != Double.POSITIVE_INFINITY) {
            Point3 center = cylinderBounds.center();
            double centerDistance = Vectors.distanceBetween(ox, oy, oz, center.x, center.y, center.z) -
                    cylinderBounds.radius();
            if (centerDistance > maxDistance) return null;
        }

        final int SIDE = 1;
        final int TOP = 2;
        final int BOTTOM = 3;

        double r2 = r * r;
        // Example: r = 2 and alpha = 0.1 give rInner2 = 3.24 and rSurface2 = 4.84, so a cap counts
        // only between radii 1.8 and 2.2; a thin cylinder uses r2 for both.
        double rSurface2 = !isInfinitesimallyThin ? (1 + alpha) * (1 + alpha) * r2 : r2;
        double rInner2 = !isInfinitesimallyThin ? (1 - alpha) * (1 - alpha) * r2 : r2;

        // Terms for the ray against the infinite cylinder x^2 + z^2 = r^2 in half-b form: a t^2 +
        // 2 b t + c - r^2 = 0.
        double a = dx * dx + dz * dz;
        double b = ox * dx + oz * dz;
        double c = ox * ox + oz * oz;

        double x, y, z;
        double nx, ny, nz;

        hit:
        {
            // A ray nearly parallel to the axis cannot meet the side, so only a cap can be hit, at
            // the ray's own x and z.
            if (a < Config4.EPSILON) {
                if (c > rSurface2) return null;
                if (oy > h && dy > 0) return null;
                if (oy < -h && dy < 0) return null;
                x = ox;
                z = oz;
                nx = 0;
                nz = 0;
                if (!isInfinitesimallyThin && (c < rInner2 || c > rSurface2)) return null;
                if (oy > h) {
                    if (dy > 0) return null;
                    y = h;
                    ny = 1;
                    if (disabled) break hit;
                }
                if (oy < -h) {
                    if (dy < 0) return null;
                    y = -h;
                    ny = -1;
                    if (disabled) break hit;
                }
                // With the origin between the caps, the ray meets the cap it heads toward.
                y = dy > 0 ? h : -h;
                ny = dy > 0 ? 1 : -1;
                if (disabled) break hit;
            }
            // Quarter discriminant of the half-b quadratic; a negative value means the ray misses
            // the infinite cylinder.
            double d = b * b - a * (c - r2);
            if (d < 0) return null;
            d = Math.sqrt(d);
            // A negative distance means no hit yet; each test below keeps the nearest hit at t >=
            // 0.
            double distance = Double.NEGATIVE_INFINITY;
            int id = 0;
            double t1 = (-b - d) / a;
            // A side root counts only if its hit height lies between the caps.
            if (t1 >= 0 && Math.abs(oy + t1 * dy) <= h && (distance < 0 || t1 < distance)) {
                distance = t1;
                id = SIDE;
            }
            double t2 = (-b + d) / a;
            if (t2 >= 0 && Math.abs(oy + t2 * dy) <= h && (distance < 0 || t2 < distance)) {
                distance = t2;
                id = SIDE;
            }
            double xy2;
            // Top cap plane through (0, h, 0) with normal +y; the hit is dropped outside the disc
            // of radius r, or outside the ring for a thick cylinder.
            Point3 tp1 = Vectors.intersectPlane(0, h, 0, 0, 1, 0, ox, oy, oz, dx, dy, dz);
            if (tp1 != null) {
                xy2 = tp1.x * tp1.x + tp1.z * tp1.z;
                if (isInfinitesimallyThin) {
                    if (xy2 > r2) {
                        tp1 = null;
                    }
                } else if (xy2 < rInner2 || xy2 > rSurface2) tp1 = null;
            }
            // Projection of the offset onto the direction; it equals the ray parameter when the
            // direction has unit length, which keeps it comparable with t1 and t2.
            double b1 = tp1 != null
                    ? Vectors.dotComponents(tp1.x - ox, tp1.y - oy, tp1.z - oz, dx, dy, dz)
                    : Double.NEGATIVE_INFINITY;
            if (b1 >= 0 && (distance < 0 || b1 < distance)) {
                distance = b1;
                id = TOP;
            }
            Point3 tp2 = Vectors.intersectPlane(0, -h, 0, 0, 1, 0, ox, oy, oz, dx, dy, dz);
            if (tp2 != null) {
                xy2 = tp2.x * tp2.x + tp2.z * tp2.z;
                if (isInfinitesimallyThin) {
                    if (xy2 > r2) {
                        tp2 = null;
                    }
                } else if (xy2 < rInner2 || xy2 > rSurface2) tp2 = null;
            }
            double b2 = tp2 != null
                    ? Vectors.dotComponents(tp2.x - ox, tp2.y - oy, tp2.z - oz, dx, dy, dz)
                    : Double.NEGATIVE_INFINITY;
            if (b2 >= 0 && (distance < 0 || b2 < distance)) {
                distance = b2;
                id = BOTTOM;
            }
            // No side or cap hit lies ahead of the origin.
            if (distance < 0) return null;
            x = ox + distance * dx;
            y = oy + distance * dy;
            z = oz + distance * dz;
            // Side normals point radially outward in the x-z plane; cap normals are +y or -y.
            if (id == SIDE) {
                double lxz = Math.sqrt(x * x + z * z);
                nx = x / lxz;
                ny = 0;
                nz = z / lxz;
                if (!disabled && id != SIDE) {
                    nx = 0;
                    ny = id == TOP ? 1 : -1;
                    nz = 0;
                }
            } else {
                nx = 0;
                ny = id == TOP ? 1 : -1;
                nz = 0;
            }
        }
        // The hit position is stored as floats, together with the packed normal.
        GeometryRenderer renderer = new MutableRenderState();
        renderer.vertexStyled((float) x, (float) y, (float) z, 0);
        renderer.normal(Rotation.pack(nx, ny, nz, 10));
        return renderer;
    }

    // Signed distance from a point to a cylinder centred at the origin along y.
    public static double signedDistance(double ox, double oy, double oz,
                                        final double maxPerpLength, final double maxAxisLength) {
        // maxPerpLength is the radius and maxAxisLength the full height; points inside get a
        // negative distance.
        final double r = maxPerpLength;
        double h = .5 * maxAxisLength;
        double dx, dy;
        // dx is the radial distance past the side, dy the height above the top, and dy1 the height
        // above the bottom.
        dx = Math.sqrt(ox * ox + oz * oz) - r;
        dy = oy - h;
        double dy1 = oy + h;
        double distance;
        // Inside, the result is minus the distance to the nearest of top, bottom and side; for
        // example, r = 1, height 4 and point (0, 0.5, 0) give -min(1.5, 2.5, 1) = -1.
        if (Math.abs(oy) <= h && dx <= 0) {
            distance = -Math.min(
                    Math.min(Math.abs(dy),Math.abs(dy1)),
                    Math.abs(dx));
            return distance;
        }
        // Outside, a point within the radius has no radial part.
        dx = Math.max(dx,0);
        // Above the top; for example, r = 1, height 4 and point (2, 3, 0) give dx = 1, dy = 1 and
        // a distance of sqrt(2).
        if (dy > 0) {
            distance = Math.sqrt(dy * dy + dx * dx);
            return distance;
        }
        if (dy1 < 0) {
            distance = Math.sqrt(dy1 * dy1 + dx * dx);
            return distance;
        }
        // Between the cap planes but outside the side, only the radial distance remains.
        distance = dx;
        return distance;
    }
}
