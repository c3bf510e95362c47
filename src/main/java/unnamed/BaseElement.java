package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealVector;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.FloatPoint3;
import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;
import geometry.Tuple3;
import geometry.Vector3;

/**
 * A local coordinate frame: an origin and three orthonormal axes. The z axis is the frame's
 * axis, direction or normal; x and y span its plane. Converts points and vectors between the
 * frame and world coordinates.
 */
public class BaseElement {

    /** The world frame. */
    public static final BaseElement DEFAULT = new BaseElement();

    private final Point3 origin = new Point3();
    private final Vector3 xAxis = new Vector3(1, 0, 0);
    private final Vector3 yAxis = new Vector3(0, 1, 0);
    private final Vector3 zAxis = new Vector3(0, 0, 1);

    public BaseElement() {
    }

    public BaseElement(BaseElement other) {
        set(other);
    }

    /** The frame of a rigid transform: its translation and the columns of its rotation. */
    public BaseElement(Matrix4d matrix) {
        origin.set(matrix.m03, matrix.m13, matrix.m23);
        setAxes(new Vector3(matrix.m00, matrix.m10, matrix.m20), new Vector3(matrix.m01, matrix.m11, matrix.m21), false, false);
    }

    public BaseElement(Matrix4f matrix) {
        this(new Matrix4d(matrix));
    }

    public BaseElement(Transform3D transform) {
        this(toMatrix(transform));
    }

    private static Matrix4d toMatrix(Transform3D transform) {
        Matrix4d m = new Matrix4d();
        transform.get(m);
        return m;
    }

    public void set(BaseElement other) {
        origin.set(other.origin);
        xAxis.set(other.xAxis);
        yAxis.set(other.yAxis);
        zAxis.set(other.zAxis);
    }

    public void set(Vector3 axis, boolean keepX) {
        setAxis(axis, keepX);
    }

    // ---- origin

    public void setOrigin(Tuple3d p) {
        origin.set(p);
    }

    public void setOrigin(Tuple3f p) {
        origin.set(p.x, p.y, p.z);
    }

    public void setOrigin(double[] p) {
        origin.set(p[0], p[1], p.length > 2 ? p[2] : 0.0);
    }

    public void setOriginCoords(double x, double y, double z) {
        origin.set(x, y, z);
    }

    public void setPosition(Tuple3d p) {
        setOrigin(p);
    }

    public void setPosition(Tuple3f p) {
        setOrigin(p);
    }

    public void setLocation(Tuple3d p) {
        setOrigin(p);
    }

    public void setCenter(Tuple3f p) {
        setOrigin(p);
    }

    public void placeAt(Tuple3d p) {
        setOrigin(p);
    }

    public void addPoint(Tuple3d p) {
        setOrigin(p);
    }

    public Point3 getOrigin() {
        return new Point3(origin);
    }

    public Point3 getPosition() {
        return new Point3(origin);
    }

    public Point3 getJointPoint() {
        return new Point3(origin);
    }

    public Point3f getCenter() {
        return new Point3f(origin);
    }

    // ---- axes

    /**
     * Sets the frame's axis (z). With {@code keepX} the current x axis is kept as far as it is
     * not parallel to the new axis; otherwise a perpendicular pair is chosen.
     */
    public void setAxis(Tuple3 axis, boolean keepX) {
        setAxisCoords(axis.getX(), axis.getY(), axis.getZ(), keepX);
    }

    public void setAxisCoords(double x, double y, double z, boolean keepX) {
        Vector3 axis = new Vector3(x, y, z);
        if (axis.lengthSquared() == 0) {
            return;
        }
        axis.normalize();
        Vector3 side = new Vector3(xAxis);
        side.scaleAdd(-side.dot(axis), axis, side);
        if (!keepX || side.lengthSquared() < 1e-12) {
            side = basisFor(axis, true)[1];
        }
        side.normalize();
        zAxis.set(axis);
        xAxis.set(side);
        yAxis.cross(zAxis, xAxis);
    }

    /** Makes the axes an orthonormal right-handed frame again: z is kept, x is made perpendicular to it. */
    public void refresh() {
        setAxisCoords(zAxis.x, zAxis.y, zAxis.z, true);
    }

    public void setDirection(Tuple3 direction, boolean keepX) {
        setAxis(direction, keepX);
    }

    public void setNormal(Tuple3 normal, boolean keepX) {
        setAxis(normal, keepX);
    }

    public void setNormal(Tuple3f normal, boolean keepX) {
        setAxisCoords(normal.x, normal.y, normal.z, keepX);
    }

    public void setZAxis(Tuple3 axis, boolean keepX) {
        setAxis(axis, keepX);
    }

    public void setPlane(Plane normal, boolean keepX) {
        setNormal(normal, keepX);
    }

    /**
     * Sets x along the first vector and y along the part of the second one perpendicular to it;
     * z completes the right-handed frame.
     */
    public void setAxes(Tuple3d first, Tuple3d second, boolean normalizeFirst, boolean normalizeSecond) {
        setAxes(first.x, first.y, first.z, second.x, second.y, second.z);
    }

    public void setAxes(Tuple3f first, Tuple3f second, boolean normalizeFirst, boolean normalizeSecond) {
        setAxes(first.x, first.y, first.z, second.x, second.y, second.z);
    }

    public void setFrame(Vector3 first, Vector3 second, boolean normalizeFirst, boolean normalizeSecond) {
        setAxes(first, second, normalizeFirst, normalizeSecond);
    }

    public void setup(Vector3 first, Vector3 second, boolean normalizeFirst, boolean normalizeSecond) {
        setAxes(first, second, normalizeFirst, normalizeSecond);
    }

    public void orient(Plane first, Plane second, boolean normalizeFirst, boolean normalizeSecond) {
        setAxes(first, second, normalizeFirst, normalizeSecond);
    }

    private void setAxes(double x1, double y1, double z1, double x2, double y2, double z2) {
        Vector3 x = new Vector3(x1, y1, z1);
        Vector3 y = new Vector3(x2, y2, z2);
        if (x.lengthSquared() == 0) {
            return;
        }
        x.normalize();
        y.scaleAdd(-y.dot(x), x, y);
        if (y.lengthSquared() < 1e-12) {
            y = basisFor(x, true)[1];
        }
        y.normalize();
        xAxis.set(x);
        yAxis.set(y);
        zAxis.cross(xAxis, yAxis);
    }

    /**
     * Orients the frame like a camera: it looks along {@code direction} (its -z axis) with y
     * as close to {@code up} as possible.
     */
    /** Turns the frame so that its z axis points along the orientation. */
    public void setOrientation(geometry.Orientation orientation, boolean keepX) {
        setZAxis(orientation, keepX);
    }

    public void setOrientation(Vector3 direction, Vector3 up, boolean normalizeDirection, boolean normalizeUp) {
        Vector3 back = new Vector3(direction);
        back.negate();
        Vector3 side = new Vector3();
        side.cross(up, back);
        setAxes(side, up, normalizeDirection, normalizeUp);
    }

    public Vector3 getXAxis() {
        return new Vector3(xAxis);
    }

    public Vector3 getYAxis() {
        return new Vector3(yAxis);
    }

    public Vector3 getZAxis() {
        return new Vector3(zAxis);
    }

    public Vector3 getAxisX() {
        return getXAxis();
    }

    public Vector3 getAxisY() {
        return getYAxis();
    }

    public Vector3 getAxisZ() {
        return getZAxis();
    }

    public Vector3 firstAxis() {
        return getXAxis();
    }

    public Vector3 secondAxis() {
        return getYAxis();
    }

    public Vector3 thirdAxis() {
        return getZAxis();
    }

    public Vector3 getAxis() {
        return getZAxis();
    }

    public Vector3 getDirection() {
        return getZAxis();
    }

    public Vector3 getNormal() {
        return getZAxis();
    }

    public Vector3 getUp() {
        return getYAxis();
    }

    /** The normals of the frame's planes: the plane across x, across y and across z. */
    public Plane getPlaneX() {
        return new Plane(xAxis);
    }

    public Plane getPlaneY() {
        return new Plane(yAxis);
    }

    public Plane getPlaneZ() {
        return new Plane(zAxis);
    }

    public Plane getXPlane() {
        return getPlaneX();
    }

    public Plane getYPlane() {
        return getPlaneY();
    }

    public Plane getZPlane() {
        return getPlaneZ();
    }

    public Plane getPlane() {
        return getPlaneZ();
    }

    /** The plane of the frame's face, which a view of the face looks across: the plane across y. */
    public Plane getFacePlane() {
        return getPlaneY();
    }

    /** Turns the frame over: z and x point the other way, y stays. */
    public void flip() {
        zAxis.negate();
        xAxis.negate();
    }

    public void reverse() {
        flip();
    }

    // ---- frame to world

    /** The corners of the rectangle of half sizes du, dv about (u, v) at depth w of this frame, in world coordinates. */
    public List<Point3f> samplePoints(double u, double v, double w, double du, double dv) {
        List<Point3f> corners = new ArrayList<>();
        double[][] signs = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (double[] sign : signs) {
            Point3 p = toWorld(u + sign[0] * du, v + sign[1] * dv, w);
            corners.add(new Point3f((float) p.x, (float) p.y, (float) p.z));
        }
        return corners;
    }

    public Point3 toWorld(double u, double v, double w) {
        Point3 p = new Point3();
        toWorld(u, v, w, p);
        return p;
    }

    public void toWorld(double u, double v, double w, Point3 result) {
        result.set(origin.x + u * xAxis.x + v * yAxis.x + w * zAxis.x,
                origin.y + u * xAxis.y + v * yAxis.y + w * zAxis.y,
                origin.z + u * xAxis.z + v * yAxis.z + w * zAxis.z);
    }

    public Point3 toWorldPoint(double u, double v, double w) {
        return toWorld(u, v, w);
    }

    public Point3 toGlobalPoint(double u, double v, double w) {
        return toWorld(u, v, w);
    }

    public Point3 fromLocal(double u, double v, double w) {
        return toWorld(u, v, w);
    }

    public Point3 point(double u, double v, double w) {
        return toWorld(u, v, w);
    }

    public Point3 projectPoint(double u, double v, double w) {
        return toWorld(u, v, w);
    }

    public Point3 getPoint(float u, float v, float w) {
        return toWorld(u, v, w);
    }

    public Point3 getPointOffset(double u, double v, double w) {
        return toWorld(u, v, w);
    }

    public Point3 transformPoint(double u, double v, double w) {
        return toWorld(u, v, w);
    }

    public Point3 transformPoint(Point3 local) {
        return toWorld(local.x, local.y, local.z);
    }

    public FloatPoint3 transform(FloatPoint3 local) {
        return new FloatPoint3(toWorld(local.x, local.y, local.z));
    }

    public double coordX(double u, double v, double w) {
        return origin.x + u * xAxis.x + v * yAxis.x + w * zAxis.x;
    }

    public double coordY(double u, double v, double w) {
        return origin.y + u * xAxis.y + v * yAxis.y + w * zAxis.y;
    }

    public double coordZ(double u, double v, double w) {
        return origin.z + u * xAxis.z + v * yAxis.z + w * zAxis.z;
    }

    public double pointX(double u, double v, double w) {
        return coordX(u, v, w);
    }

    public double pointY(double u, double v, double w) {
        return coordY(u, v, w);
    }

    public double pointZ(double u, double v, double w) {
        return coordZ(u, v, w);
    }

    public double localX(double u, double v, double w) {
        return coordX(u, v, w);
    }

    public double localY(double u, double v, double w) {
        return coordY(u, v, w);
    }

    public double localZ(double u, double v, double w) {
        return coordZ(u, v, w);
    }

    public Vector3 toWorldVector(double u, double v, double w) {
        return new Vector3(u * xAxis.x + v * yAxis.x + w * zAxis.x,
                u * xAxis.y + v * yAxis.y + w * zAxis.y,
                u * xAxis.z + v * yAxis.z + w * zAxis.z);
    }

    public Vector3 toGlobalVector(double u, double v, double w) {
        return toWorldVector(u, v, w);
    }

    public Vector3 vectorAt(double u, double v, double w) {
        return toWorldVector(u, v, w);
    }

    public Vector3 transformVector(double u, double v, double w) {
        return toWorldVector(u, v, w);
    }

    // ---- world to frame

    public double toLocalX(double x, double y, double z) {
        return (x - origin.x) * xAxis.x + (y - origin.y) * xAxis.y + (z - origin.z) * xAxis.z;
    }

    public double toLocalY(double x, double y, double z) {
        return (x - origin.x) * yAxis.x + (y - origin.y) * yAxis.y + (z - origin.z) * yAxis.z;
    }

    public double toLocalZ(double x, double y, double z) {
        return (x - origin.x) * zAxis.x + (y - origin.y) * zAxis.y + (z - origin.z) * zAxis.z;
    }

    public double toLocalX(double[] p) {
        return toLocalX(p[0], p[1], p.length > 2 ? p[2] : 0.0);
    }

    public double toLocalY(double[] p) {
        return toLocalY(p[0], p[1], p.length > 2 ? p[2] : 0.0);
    }

    public double localX(double[] p) {
        return toLocalX(p);
    }

    public double localY(double[] p) {
        return toLocalY(p);
    }

    public double localX(Tuple3d p) {
        return toLocalX(p.x, p.y, p.z);
    }

    public double localY(Tuple3d p) {
        return toLocalY(p.x, p.y, p.z);
    }

    public double localZ(Tuple3d p) {
        return toLocalZ(p.x, p.y, p.z);
    }

    public double projectX(Tuple3d p) {
        return localX(p);
    }

    public double projectY(Tuple3d p) {
        return localY(p);
    }

    public double projectZ(Tuple3d p) {
        return localZ(p);
    }

    public double projectU(double[] p) {
        return toLocalX(p);
    }

    public double projectV(double[] p) {
        return toLocalY(p);
    }

    public double projectU(double x, double y, double z) {
        return toLocalX(x, y, z);
    }

    public double projectV(double x, double y, double z) {
        return toLocalY(x, y, z);
    }

    public double projectW(double x, double y, double z) {
        return toLocalZ(x, y, z);
    }

    public double toCameraX(Tuple3d p) {
        return localX(p);
    }

    public double toCameraY(Tuple3d p) {
        return localY(p);
    }

    public double toCameraZ(Tuple3d p) {
        return localZ(p);
    }

    public double toCameraX(Tuple3f p) {
        return toLocalX(p.x, p.y, p.z);
    }

    public double toCameraY(Tuple3f p) {
        return toLocalY(p.x, p.y, p.z);
    }

    public double toCameraZ(Tuple3f p) {
        return toLocalZ(p.x, p.y, p.z);
    }

    /** Where a point lies along the frame's axis, measured from the origin. */
    public double positionAlong(Tuple3d p) {
        return localZ(p);
    }

    /** Signed distance of a point from the frame's plane (positive on the side the axis points to). */
    public double signedDistance(double x, double y, double z) {
        return toLocalZ(x, y, z);
    }

    public double distanceTo(Tuple3d p) {
        return localZ(p);
    }

    public double distanceTo(double x, double y, double z) {
        return signedDistance(x, y, z);
    }

    /**
     * Whether the other frame nearly coincides with this one: their origins lie within {@code distance} and their
     * z axes differ by at most {@code angle} (radians).
     */
    public boolean isNear(BaseElement other, double distance, double angle) {
        if (other == null) {
            return false;
        }
        Point3 a = getOrigin();
        Point3 b = other.getOrigin();
        double gap = Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) + (a.z - b.z) * (a.z - b.z));
        return gap <= distance && getAxisZ().angle(other.getAxisZ()) <= angle;
    }

    public double depthOf(double x, double y, double z) {
        return signedDistance(x, y, z);
    }

    public double distanceAlongAxis(Tuple3d p) {
        return localZ(p);
    }

    public double distance(double x, double y, double z) {
        return Math.abs(signedDistance(x, y, z));
    }

    public int side(double x, double y, double z) {
        return (int) Math.signum(signedDistance(x, y, z));
    }

    public void toLocal(double x, double y, double z, Point3 result) {
        result.set(toLocalX(x, y, z), toLocalY(x, y, z), toLocalZ(x, y, z));
    }

    public Point3 toLocal(Tuple3d p) {
        Point3 result = new Point3();
        toLocal(p.x, p.y, p.z, result);
        return result;
    }

    public Point3f toLocal(Point3f p) {
        return new Point3f(toLocal(new Point3(p)));
    }

    public Point3 toLocalPoint(Tuple3d p) {
        return toLocal(p);
    }

    public void toLocalPoint(double x, double y, double z, Point3 result) {
        toLocal(x, y, z, result);
    }

    public Point3 pointToLocal(double x, double y, double z) {
        Point3 result = new Point3();
        toLocal(x, y, z, result);
        return result;
    }

    public Point3 inverseTransformPoint(Point3 p) {
        return toLocal(p);
    }

    /** The point dropped onto the frame's plane, in frame coordinates. */
    public Point3 toPlanePoint(Point3 p) {
        return new Point3(localX(p), localY(p), 0.0);
    }

    public Vector3 vectorToLocal(double x, double y, double z) {
        return new Vector3(x * xAxis.x + y * xAxis.y + z * xAxis.z,
                x * yAxis.x + y * yAxis.y + z * yAxis.z,
                x * zAxis.x + y * zAxis.y + z * zAxis.z);
    }

    public double offsetU(double x, double y, double z) {
        return toLocalX(x, y, z);
    }

    public double offsetV(double x, double y, double z) {
        return toLocalY(x, y, z);
    }

    public double localU(Tuple3d p) {
        return localX(p);
    }

    public double localV(Tuple3d p) {
        return localY(p);
    }

    public Vector3 toLocalDirection(double x, double y, double z) {
        return vectorToLocal(x, y, z);
    }

    public Vector3 toLocalVector(double x, double y, double z) {
        return vectorToLocal(x, y, z);
    }

    public double convertX(double x, double y, double z) {
        return vectorToLocal(x, y, z).x;
    }

    public double convertY(double x, double y, double z) {
        return vectorToLocal(x, y, z).y;
    }

    public double convertZ(double x, double y, double z) {
        return vectorToLocal(x, y, z).z;
    }

    // ---- as a transform

    /** The frame-to-world transform. */
    public Transform toTransform() {
        return new Transform(xAxis.x, yAxis.x, zAxis.x, origin.x,
                xAxis.y, yAxis.y, zAxis.y, origin.y,
                xAxis.z, yAxis.z, zAxis.z, origin.z,
                0, 0, 0, 1);
    }

    public Transform worldTransform() {
        return toTransform();
    }

    public Transform getMatrix() {
        return toTransform();
    }

    public Transform2 getTransform() {
        return new Transform2(toTransform());
    }

    /** Moves the origin by a world vector. */
    public void translate(Tuple3d delta) {
        origin.add(delta);
    }

    /** Corners of the rectangle [u, u + spanX] x [v, v + spanY] at height w in the frame's plane. */
    public List<Point3f> sampleCorners(double u, double v, double w, double spanX, double spanY) {
        List<Point3f> corners = new ArrayList<>(4);
        corners.add(new Point3f(toWorld(u, v, w)));
        corners.add(new Point3f(toWorld(u + spanX, v, w)));
        corners.add(new Point3f(toWorld(u + spanX, v + spanY, w)));
        corners.add(new Point3f(toWorld(u, v + spanY, w)));
        return corners;
    }

    /** One new slot for each {@link SlotType}, in their order. */
    public static Slot[] createSlots() {
        Slot[] slots = new Slot[SlotType.values().length];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
        }
        return slots;
    }

    /**
     * The given direction and two unit vectors perpendicular to it and to each other.
     */
    public static Vector3[] basisFor(Vector3 direction, boolean normalize) {
        Vector3 d = new Vector3(direction);
        if (normalize && d.lengthSquared() > 0) {
            d.normalize();
        }
        Vector3d helper = Math.abs(d.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
        Vector3 u = new Vector3();
        u.cross(helper, d);
        u.normalize();
        Vector3 v = new Vector3();
        v.cross(d, u);
        v.normalize();
        return new Vector3[] { d, u, v };
    }

    /**
     * Least-squares plane through the points: the origin at their centroid, z along the
     * direction of least spread, x along the direction of most spread. Null for fewer than three
     * points. With {@code upward} the normal is turned to point to +z.
     */
    public static BaseElement fitPlane(List<Point3> points, boolean upward) {
        if (points == null || points.size() < 3) {
            return null;
        }
        double cx = 0, cy = 0, cz = 0;
        for (Point3 p : points) {
            cx += p.x;
            cy += p.y;
            cz += p.z;
        }
        int n = points.size();
        cx /= n;
        cy /= n;
        cz /= n;
        double[][] cov = new double[3][3];
        for (Point3 p : points) {
            double[] d = { p.x - cx, p.y - cy, p.z - cz };
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cov[i][j] += d[i] * d[j];
                }
            }
        }
        EigenDecomposition eigen = new EigenDecomposition(new Array2DRowRealMatrix(cov));
        double[] values = eigen.getRealEigenvalues();
        int min = 0;
        int max = 0;
        for (int i = 1; i < 3; i++) {
            if (values[i] < values[min]) {
                min = i;
            }
            if (values[i] > values[max]) {
                max = i;
            }
        }
        RealVector normal = eigen.getEigenvector(min);
        RealVector major = eigen.getEigenvector(max);
        BaseElement frame = new BaseElement();
        frame.setOriginCoords(cx, cy, cz);
        Vector3 z = new Vector3(normal.getEntry(0), normal.getEntry(1), normal.getEntry(2));
        if (upward && z.z < 0) {
            z.negate();
        }
        Vector3 x = new Vector3(major.getEntry(0), major.getEntry(1), major.getEntry(2));
        Vector3 y = new Vector3();
        y.cross(z, x);
        frame.setAxes(x, y, true, true);
        return frame;
    }

}
