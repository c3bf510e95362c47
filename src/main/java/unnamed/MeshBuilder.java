package unnamed;

import geometry.Color3;
import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.AxisAngle4f;
import org.jogamp.vecmath.Color4f;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Builds the line and sector geometry of the 3-D views' helper shapes.
 */
public final class MeshBuilder {

    private MeshBuilder() {
        this.slices = 0;
        this.stacks = 0;
        this.points = null;
        this.triangles = null;
    }

    private final int slices;
    private final int stacks;
    private final Point3f[] points;
    private final TriMesh2 triangles;

    /**
     * The dome of a spheroid over the xy plane: {@code radius} across, {@code height} up the z axis,
     * in {@code detail} slices around and a quarter as many stacks (at least two) from the rim to
     * the top. Its points go ring by ring from the rim up, the top point last; with
     * {@code withTriangles} its triangles are made too.
     */
    public MeshBuilder(float radius, float height, int detail, boolean withTriangles) {
        this.slices = Math.max(3, detail);
        this.stacks = Math.max(2, detail / 4);
        this.points = new Point3f[slices * stacks + 1];
        for (int i = 0; i < stacks; i++) {
            double elevation = 0.5 * Math.PI * i / stacks;
            for (int j = 0; j < slices; j++) {
                double azimuth = 2 * Math.PI * j / slices;
                points[i * slices + j] = new Point3f((float) (radius * Math.cos(elevation) * Math.cos(azimuth)),
                        (float) (radius * Math.cos(elevation) * Math.sin(azimuth)), (float) (height * Math.sin(elevation)));
            }
        }
        int top = slices * stacks;
        points[top] = new Point3f(0f, 0f, height);
        if (!withTriangles) {
            this.triangles = null;
            return;
        }
        int[] indices = new int[3 * slices * (2 * stacks - 1)];
        int n = 0;
        for (int i = 0; i < stacks; i++) {
            for (int j = 0; j < slices; j++) {
                int a = i * slices + j;
                int b = i * slices + (j + 1) % slices;
                if (i == stacks - 1) {
                    indices[n++] = a;
                    indices[n++] = b;
                    indices[n++] = top;
                } else {
                    int c = a + slices;
                    int d = b + slices;
                    indices[n++] = a;
                    indices[n++] = b;
                    indices[n++] = d;
                    indices[n++] = a;
                    indices[n++] = d;
                    indices[n++] = c;
                }
            }
        }
        this.triangles = new TriMesh2(points, indices);
    }

    public int getSliceCount() {
        return slices;
    }

    public int getStackCount() {
        return stacks;
    }

    /** The points of the built shape; null for a builder of helper shapes. */
    public Point3f[] getPoints() {
        return points;
    }

    /** The triangles of the built shape; null when they were not asked for. */
    public TriMesh2 getTriangles() {
        return triangles;
    }


    /**
     * A line from (x1, y1, z1) to (x2, y2, z2) in one color, whose end points can be moved later.
     */
    public static LineArray createLine(double x1, double y1, double z1, double x2, double y2, double z2, Color3 color) {
        LineArray line = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
        line.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
        line.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);
        line.setCoordinate(0, new org.jogamp.vecmath.Point3d(x1, y1, z1));
        line.setCoordinate(1, new org.jogamp.vecmath.Point3d(x2, y2, z2));
        line.setColor(0, color);
        line.setColor(1, color);
        return line;
    }

    /**
     * The points of a circular sector around {@code center}: the direction given by the normal of {@code direction}
     * is turned about the normal of {@code axis} from {@code -halfAngle} to {@code halfAngle} (radians) in
     * {@code segments} steps, at distance {@code radius}. With {@code withCenter} the center comes first, so the
     * points make a closed polygon. Null when the two normals give no plane (one is zero or they are parallel).
     */
    public static Point3f[] createArcPoints(Point3f center, boolean withCenter, Plane direction, Plane axis,
                                            float halfAngle, float radius, int segments) {
        Vector3f dir = new Vector3f(direction);
        Vector3f rot = new Vector3f(axis);
        if (dir.length() == 0f || rot.length() == 0f || segments < 1) {
            return null;
        }
        dir.normalize();
        rot.normalize();
        Vector3f cross = new Vector3f();
        cross.cross(dir, rot);
        if (cross.length() < 1e-6f) {
            return null;
        }
        int offset = withCenter ? 1 : 0;
        Point3f[] points = new Point3f[segments + 1 + offset];
        if (withCenter) {
            points[0] = new Point3f(center);
        }
        Matrix3f turn = new Matrix3f();
        Vector3f v = new Vector3f();
        for (int i = 0; i <= segments; i++) {
            float angle = -halfAngle + 2f * halfAngle * i / segments;
            turn.set(new AxisAngle4f(rot, angle));
            turn.transform(dir, v);
            Point3f p = new Point3f(center);
            p.scaleAdd(radius, v, p);
            points[offset + i] = p;
        }
        return points;
    }

    /**
     * A line strip through the given points in one color, back to the first point when {@code closed}; the color is
     * made the more see-through the higher {@code transparency} (0 to 1).
     */
    public static LineStripArray createOutline(Point3f[] points, boolean closed, Color3 color, float transparency) {
        int count = closed ? points.length + 1 : points.length;
        LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_4,
                new int[]{count});
        Color4f c = new Color4f(color.x, color.y, color.z, 1f - transparency);
        for (int i = 0; i < count; i++) {
            strip.setCoordinate(i, points[i % points.length]);
            strip.setColor(i, c);
        }
        return strip;
    }

    /**
     * The points of a circle of the given radius around the origin of {@code frame}, in the plane of its x and y
     * axes, {@code segments} of them, in world coordinates.
     */
    /** The points of the circle of {@link #createCircle}, in floats. */
    public static Point3f[] circle(BaseElement frame, double radius, int segments) {
        ArrayList<Point3> points = createCircle(frame, radius, segments);
        Point3f[] result = new Point3f[points.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Point3f(points.get(i));
        }
        return result;
    }

    public static ArrayList<Point3> createCircle(BaseElement frame, double radius, int segments) {
        ArrayList<Point3> points = new ArrayList<>(segments);
        for (int i = 0; i < segments; i++) {
            double angle = 2 * Math.PI * i / segments;
            points.add(frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0));
        }
        return points;
    }

    /**
     * A shape of the flat polygon through the given points ({@link Point3f}s, in their order) as a fan of triangles,
     * textured with the given coordinates, one a point; without them (or not one a point) the texture is stretched
     * over the points' extent in x and y. Null for fewer than three points.
     */
    public static Shape3D build(List<?> points, List<geometry.Point22> texCoords, Appearance appearance, boolean pickable) {
        if (points == null || points.size() < 3) {
            return null;
        }
        Point3f[] coords = new Point3f[points.size()];
        float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < coords.length; i++) {
            coords[i] = (Point3f) points.get(i);
            minX = Math.min(minX, coords[i].x);
            minY = Math.min(minY, coords[i].y);
            maxX = Math.max(maxX, coords[i].x);
            maxY = Math.max(maxY, coords[i].y);
        }
        org.jogamp.vecmath.TexCoord2f[] uv = new org.jogamp.vecmath.TexCoord2f[coords.length];
        boolean given = texCoords != null && texCoords.size() == coords.length;
        float width = maxX > minX ? maxX - minX : 1f, height = maxY > minY ? maxY - minY : 1f;
        for (int i = 0; i < coords.length; i++) {
            uv[i] = given ? new org.jogamp.vecmath.TexCoord2f(texCoords.get(i).x, texCoords.get(i).y)
                    : new org.jogamp.vecmath.TexCoord2f((coords[i].x - minX) / width, (coords[i].y - minY) / height);
        }
        org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(coords.length,
                GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2, new int[] { coords.length });
        fan.setCoordinates(0, coords);
        fan.setTextureCoordinates(0, 0, uv);
        Shape3D shape = new Shape3D(fan);
        if (appearance != null) {
            shape.setAppearance(appearance);
        }
        shape.setPickable(pickable);
        return shape;
    }

    /**
     * A shape of the line strip through the given points (back to the first when {@code closed}) in one color, made
     * the more see-through the higher {@code transparency}, with the given appearance (when not null).
     */
    public static Shape3D createLines(List<Point3> points, boolean closed, Color3 color, float transparency,
            Appearance appearance, boolean pickable) {
        Point3f[] coords = new Point3f[points.size()];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new Point3f(points.get(i));
        }
        Shape3D shape = new Shape3D(createOutline(coords, closed, color, transparency));
        if (appearance != null) {
            shape.setAppearance(appearance);
        }
        shape.setPickable(pickable);
        return shape;
    }
}
