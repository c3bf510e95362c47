package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;

/**
 * A fitted plane as a frame (its z axis the plane's normal) with the part of the plane that a surface fit keeps to:
 * a polygon in the plane's (u, v) coordinates, or the whole plane when there is none. The step is the spacing of the
 * samples taken on it; the width and height are those of the area its samples cover.
 */
public class PolygonSurfaceHolder extends BaseElement {

    private List<Point2> boundary;
    private double step = Config4.pointSpacing;
    private double width;
    private double height;

    public PolygonSurfaceHolder() {
    }

    public PolygonSurfaceHolder(BaseElement frame) {
        super(frame);
    }

    /** The point in the plane's coordinates: u and v in the plane, the height above it as z. */
    public Point3f project(Point3 point) {
        return new Point3f(toLocal(point));
    }

    public double getU(double x, double y, double z) {
        return toLocalX(x, y, z);
    }

    public double getV(double x, double y, double z) {
        return toLocalY(x, y, z);
    }

    /** The world point at (u, v) of the plane, w above it. */
    public Point3 pointAt(double u, double v, double w) {
        return toWorld(u, v, w);
    }

    /** The polygon the surface keeps to, in (u, v); null for the whole plane. */
    public List<Point2> getBoundary() {
        return boundary;
    }

    public void setBoundary(List<Point2> boundary) {
        this.boundary = boundary != null ? new ArrayList<>(boundary) : null;
    }

    public double getStep() {
        return step;
    }

    public void setStep(double step) {
        this.step = step;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** Sets the area the samples cover, in (u, v). */
    public void setExtent(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /** Whether (u, v) lies in the boundary polygon (everywhere when there is none); even-odd rule. */
    public static boolean inside(List<Point2> polygon, double u, double v) {
        if (polygon == null) {
            return true;
        }
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Point2 a = polygon.get(i);
            Point2 b = polygon.get(j);
            if ((a.y > v) != (b.y > v) && u < (b.x - a.x) * (v - a.y) / (b.y - a.y) + a.x) {
                in = !in;
            }
        }
        return in;
    }

    /**
     * The slab of the plane within {@code tolerance} of it over the polygon (in (u, v); the whole plane for null), as
     * a solid that limits a point search.
     */
    public Identifiable slab(List<Point2> polygon, double tolerance) {
        return new Slab(this, polygon, tolerance);
    }

    /** The points within a distance of the plane over a polygon of it. */
    private static final class Slab implements Identifiable {
        private final BaseElement frame;
        private final List<Point2> polygon;
        private final double tolerance;

        Slab(BaseElement frame, List<Point2> polygon, double tolerance) {
            this.frame = new BaseElement(frame);
            this.polygon = polygon;
            this.tolerance = tolerance;
        }

        @Override
        public Containment classify(Bounds b) {
            if (!Bounds.isValid(b)) {
                return Containment.EXCLUDED;
            }
            int in = 0;
            Bounds local = new Bounds();
            Point3f[] corners = b.corners(false);
            for (Point3f c : corners) {
                local.include(frame.toLocal(new Point3(c)));
                if (contains(c.x, c.y, c.z)) {
                    in++;
                }
            }
            if (in == corners.length) {
                return Containment.INCLUDED;
            }
            Point3 min = local.getMin();
            Point3 max = local.getMax();
            if (min.z > tolerance || max.z < -tolerance) {
                return Containment.EXCLUDED;
            }
            if (polygon != null) {
                Bounds area = new Bounds();
                for (Point2 p : polygon) {
                    area.include(p.x, p.y, 0.0);
                }
                if (min.x > area.getMax().x || max.x < area.getMin().x || min.y > area.getMax().y
                        || max.y < area.getMin().y) {
                    return Containment.EXCLUDED;
                }
            }
            return Containment.PARTIALLY;
        }

        @Override
        public boolean contains(double x, double y, double z) {
            return Math.abs(frame.toLocalZ(x, y, z)) <= tolerance
                    && inside(polygon, frame.toLocalX(x, y, z), frame.toLocalY(x, y, z));
        }

        @Override
        public double signedDistance(double x, double y, double z) {
            return Math.abs(frame.toLocalZ(x, y, z)) - tolerance;
        }

        @Override
        public double distance(double x, double y, double z) {
            return Math.max(0.0, signedDistance(x, y, z));
        }

        @Override
        public Point3f getPosition() {
            return new Point3f(frame.getOrigin());
        }

        @Override
        public Transform getTransform() {
            return frame.toTransform();
        }

        @Override
        public void setTransform(Transform transform) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Transform createTransform(Transform2 base, TransformContext context, boolean first, boolean second,
                boolean third, boolean fourth) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean update(float x, float y, float z, boolean flag) {
            throw new UnsupportedOperationException();
        }
    }
}
