/*
 * Solid shape made of the part of a sphere that lies on or above its local z = 0 plane. radius is
 * the base circle's radius, radius2 the sphere's radius, and innerOffset the height of the
 * sphere's centre on the z axis. buildShape derives these from a 24-segment SurfaceIterator and
 * refreshes the local and transformed bounds. distanceTo and containsPoint map a world point into
 * that local frame through the inverse transform before measuring, and distances are scaled back
 * afterwards. writeBuffer emits the three parameters as floats.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

import geometry.Direction;
import geometry.Point2;
import geometry.Point3f;
import geometry.Transform2;
import geometry.Vector3;

import org.jogamp.java3d.Transform3D;

public class ProbeShape
extends Spheroid {
    public static final int TYPE_ID2 = 3415;
    /**
     * Height of the sphere's centre on the local z axis, as derived by buildShape; distanceTo and
     * containsPoint measure from (0, 0, innerOffset).
     */
    private float innerOffset;
    /**
     * Radius of the sphere the shape is cut from, while the inherited radius bounds the base disc
     * in distanceTo.
     */
    private float radius2;
    private static final String displayName;

    @Override
    public int getTypeIdValue() {
        return TYPE_ID2;
    }

    public ProbeShape() {
    }

    public ProbeShape(AppContext4 appContext4, Config2 config2) {
        super(appContext4, config2);
        this.setFlags(0L, false);
        this.updateGeometry();
    }

    /** Places the probe with its origin at the point; {@code update} rebuilds its shape there. */
    public void setPosition(geometry.Point3 point, boolean update) {
        getTransform().setTranslation(new org.jogamp.vecmath.Vector3f((float) point.x, (float) point.y, (float) point.z));
        if (update) {
            rebuild();
        }
    }

    /** Draws the probe like the given node: in its color and opacity. */
    public void setStyle(PropertyHolder style, java.awt.Color color) {
        // Only a Node2 supplies an opacity; any other holder leaves opacity unchanged but still
        // gets the color.
        if (style instanceof Node2) {
            setOpacity(((Node2) style).getOpacity(), false);
        }
        setColor(color, false, false);
    }

    @Override
    public void buildShape() {
        Transform2 transform = this.getTransform();
        // Without a transform, bounds and shape parameters keep their previous values.
        if (transform == null) {
            return;
        }
        // radius is read back from the iterator after construction, so a rebuild may change the
        // value that was passed in. The iterator is released once its derived values are copied.
        SurfaceIterator surfaceIterator = new SurfaceIterator(this.radius, this.height, 24, false);
        this.slices = surfaceIterator.getSlices();
        this.stacks = surfaceIterator.getStacks();
        this.innerOffset = surfaceIterator.getInnerOffset();
        this.radius = surfaceIterator.getRadius();
        this.radius2 = surfaceIterator.getRadius2();
        surfaceIterator.release();
        this.bounds = new Bounds();
        // If the height exceeds the sphere radius, the shape is wider than its base, so the sphere
        // radius bounds x and y; otherwise the base radius does. For example, radius 2, radius2 3
        // and height 4 give extent 3 and a box from (-3, -3, 0) to (3, 3, 4).
        float extent = this.height > (double)this.radius2 ? this.radius2 : this.radius;
        Point2 lower = new Point2(-extent, -extent, 0.0);
        Point2 upper = new Point2(extent, extent, this.height);
        this.bounds.add(lower);
        this.bounds.add(upper);
        this.alternateBounds = Bounds.transform(this.bounds, new geometry.Transform(transform));
        if (this.alternateBounds.isValid()) {
            // maxExtent changes only when the transformed bounds are valid. It is 1.1 times the
            // scale times the smaller of the x size and the larger of the y and z sizes. For the
            // box above at scale 1, min(6, max(6, 4)) is 6, giving 6.6.
            this.maxExtent = 1.1f * this.getScale() * (float)Math.min(this.bounds.getSizeX(), Math.max(this.bounds.getSizeY(), this.bounds.getSizeZ()));
        }
        this.onBoundsChanged();
    }

    @Override
    public Transform3D getBoundingTransform() {
        // Depends on alternateBounds, which is set only by buildShape.
        return this.toTransform(this.alternateBounds);
    }

    @Override
    public Object getTriangles() {
        // Rebuilds first so that radius and height are current. The list holds at most one index
        // array and is empty when the iterator yields none.
        this.buildShape();
        ArrayList<int[]> triangles = new ArrayList<int[]>();
        SurfaceIterator surfaceIterator = new SurfaceIterator(this.radius, this.height, 24, true);
        if (surfaceIterator.getIndices() != null) {
            triangles.add(surfaceIterator.getIndices());
        }
        return triangles;
    }

    public void setRadius(float radius) {
        // Stores the sphere radius as given, with no rebuild. distanceTo, containsPoint and
        // writeBuffer see it at once, but buildShape later replaces it with the value
        // SurfaceIterator derives.
        this.radius2 = radius;
    }

    /**
     * Sets the radius of the cap's base circle: taken as it is when {@code unscaled} is set, else divided
     * by the shape's scale, as {@link #setHeight(float, boolean)} takes the height.
     */
    public void setBaseRadius(float value, boolean unscaled) {
        super.setRadius(value, unscaled);
    }

    /** Sets the radius of the sphere the cap is cut from, taken as {@link #setBaseRadius} takes its value. */
    public void setSphereRadius(float value, boolean unscaled) {
        this.setScaledRadius(value, unscaled);
    }

    public void setScaledRadius(float value, boolean isLocal) {
        // Non-local values are divided by the scale, so value 6 at scale 2 stores 3. This calls
        // the class's own setRadius(float), so it sets radius2, not the base radius.
        this.setRadius(isLocal ? value : value / this.getScale());
    }

    public void setGeometry(Direction direction) {
        // A fresh BaseElement aligned to the direction supplies the transform that is set, so only
        // the given direction shapes it.
        BaseElement baseElement = new BaseElement();
        baseElement.set(new Vector3(direction), true);
        this.setTransform(baseElement.getTransform());
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        String[] table = Strings.getStringTable();
        if (!this.isActive()) {
            // Inactive shapes report 1e10 instead of a measured distance.
            return 10000000000.0;
        }
        Point3f point = new Point3f((float)x, (float)y, (float)z);
        this.getInverseTransform().transform(point);
        double radialSquared = point.x * point.x + point.y * point.y;
        // Below the base plane the nearest part is the base disc. rim is how far outside the disc
        // the point lies radially, and it is zero within the disc. For example, local point (5, 0,
        // -4) with radius 2 gives rim 3 and distance sqrt(16 + 9) = 5, times the scale.
        if (point.z < 0.0f) {
            float rim = Math.max((float)Math.sqrt(radialSquared) - this.radius, 0.0f);
            return this.getScale() * Math.sqrt(point.z * point.z + rim * rim);
        }
        Point3f center = new Point3f(0.0f, 0.0f, this.innerOffset);
        double distance = Vectors.distance(center, point);
        // Above the plane the distance is measured to the sphere surface around (0, 0,
        // innerOffset). Outside the sphere it is positive: with radius2 3 and the point 5 from the
        // centre, it is 2 times the scale. Inside, it is negative when Strings.getStringTable()
        // returned non-null, and zero otherwise.
        return this.getScale() * (distance < (double)this.radius2 ? (table != null ? distance - (double)this.radius2 : 0.0) : distance - (double)this.radius2);
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {
        if (!this.isActive()) {
            return false;
        }
        Point3f point = new Point3f((float)x, (float)y, (float)z);
        this.getInverseTransform().transform(point);
        // The plane z = 0 cuts the sphere, so points below it are outside even when they lie
        // within the sphere.
        if (point.z < 0.0f) {
            return false;
        }
        Point3f center = new Point3f(0.0f, 0.0f, this.innerOffset);
        // Squared distances avoid a square root, and points exactly on the surface count as
        // inside.
        return (double)Vectors.distanceSquared(center, point) <= this.radius2 * this.radius2;
    }

    @Override
    public String getTypeName() {
        return displayName;
    }

    @Override
    public Map<Property, String> getPropertyLabels() {
        return super.getPropertyLabels();
    }

    @Override
    public Map<Property, String> getPropertyTooltips() {
        return super.getPropertyTooltips();
    }

    @Override
    public int getHandleCount() {
        return 6;
    }

    @Override
    public int getDimension() {
        return 3;
    }

    @Override
    public boolean writeBuffer(ByteBuffer byteBuffer) {
        // Writes three floats in this order: base radius, sphere radius, centre offset. This
        // advances the buffer's position by 12 bytes, and ByteBuffer throws
        // BufferOverflowException if fewer remain.
        byteBuffer.putFloat(this.radius).putFloat(this.radius2).putFloat(this.innerOffset);
        return true;
    }

    // decodes the type name
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // a string of at most one character is decoded once before the length is checked
        boolean pending = chars.length <= 1;
        while (pending || index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 72;
                    break;
                case 5:
                    key = 120;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (40 ^ key));
            index++;
            pending = false;
        }
        displayName = new String(chars).intern();
    }
}
