package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point2;

/**
 * The result of a pick in a view: whether something was hit, the point hit and the item under
 * it, the candidates that were looked at and the settings the hit is drawn with.
 */
public class DrawState {

    /** How a pick is shown: the radii around the hit point, the label parts and the view. */
    public static class PickSettings {
        private int prefix;
        private int suffix;
        private int baseRadius;
        private int highlightRadius;
        private Element2 viewport;
        private final List<Object> entries = new ArrayList<>();

        public void setPrefix(int prefix) {
            this.prefix = prefix;
        }

        public void setSuffix(int suffix) {
            this.suffix = suffix;
        }

        public void setBaseRadius(int baseRadius) {
            this.baseRadius = baseRadius;
        }

        public void setHighlightRadius(int highlightRadius) {
            this.highlightRadius = highlightRadius;
        }

        public void setViewport(Element2 viewport) {
            this.viewport = viewport;
        }

        /** Adds an item that is shown with the pick. */
        public void addEntry(Object entry) {
            entries.add(entry);
        }

        void copyFrom(PickSettings other) {
            prefix = other.prefix;
            suffix = other.suffix;
            baseRadius = other.baseRadius;
            highlightRadius = other.highlightRadius;
            viewport = other.viewport;
            entries.clear();
            entries.addAll(other.entries);
        }

        @Override
        public String toString() {
            return "prefix=" + prefix + " suffix=" + suffix + " baseRadius=" + baseRadius
                    + " highlightRadius=" + highlightRadius + " entries=" + entries.size();
        }
    }

    public boolean enabled;
    public boolean dirty;
    public boolean highlighted;
    public boolean locked;
    public boolean modified;
    public boolean alternative;
    /** The point hit, and where a snap moved it. */
    public Point2 target;
    /** The direction of the ray the pick was cast along. */
    public geometry.Vector3 direction;
    public Point2 origin;
    public Point2 anchor;
    public Point2 startPoint;
    public Point2 pendingTarget;
    public Point2 pendingAnchor;
    public double scale;
    public String label;
    public Object extra;
    /** The item hit, and the items picked before and after it. */
    public Object payload;
    public Object legacyFirst;
    public Object legacySecond;
    public Entity2 legacyEntity;
    public Object userDataX;
    public Object userDataY;
    public Element2 viewport;
    public final PickSettings settings = new PickSettings();
    private final List<OctreeItem> elements = new ArrayList<>();
    private OctreeItem primary;
    private OctreeItem override;

    /** The candidates of the pick, nearest first once sorted. */
    /** Adds a pick to the ones found. */
    public void addPick(OctreeItem pick) {
        elements.add(pick);
    }

    /** The nodes the picks found, each once, in the order of the picks. */
    public List<Node2> getAnnotations() {
        List<Node2> nodes = new ArrayList<>();
        for (OctreeItem pick : elements) {
            Node2 node = pick.getNode();
            if (node != null && !nodes.contains(node)) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    public List<OctreeItem> getElements() {
        return elements;
    }

    public void setPrimary(OctreeItem primary) {
        this.primary = primary;
    }

    public void setOverride(OctreeItem override) {
        this.override = override;
    }

    /** Whether the pick hit a point. */
    public boolean hasContent() {
        return enabled && target != null;
    }

    public void reset() {
        copyFrom(new DrawState());
    }

    /**
     * Whether the point lies in the box that the anchor and the target of the pick span (a box selection); false
     * while either of them is not set.
     */
    public boolean contains(org.jogamp.vecmath.Tuple3d point) {
        if (point == null || anchor == null || target == null) {
            return false;
        }
        return Math.min(anchor.x, target.x) <= point.x && point.x <= Math.max(anchor.x, target.x)
                && Math.min(anchor.y, target.y) <= point.y && point.y <= Math.max(anchor.y, target.y)
                && Math.min(anchor.z, target.z) <= point.z && point.z <= Math.max(anchor.z, target.z);
    }

    public void copyFrom(DrawState other) {
        enabled = other.enabled;
        dirty = other.dirty;
        highlighted = other.highlighted;
        locked = other.locked;
        modified = other.modified;
        alternative = other.alternative;
        target = other.target;
        origin = other.origin;
        anchor = other.anchor;
        startPoint = other.startPoint;
        pendingTarget = other.pendingTarget;
        pendingAnchor = other.pendingAnchor;
        scale = other.scale;
        label = other.label;
        extra = other.extra;
        payload = other.payload;
        legacyFirst = other.legacyFirst;
        legacySecond = other.legacySecond;
        legacyEntity = other.legacyEntity;
        userDataX = other.userDataX;
        userDataY = other.userDataY;
        viewport = other.viewport;
        settings.copyFrom(other.settings);
        elements.clear();
        elements.addAll(other.elements);
        primary = other.primary;
        override = other.override;
    }

    /** Whether the point lies in the box between {@link #origin} and {@link #target} (x and y). */
    private boolean inBox(double x, double y) {
        if (origin == null || target == null) {
            return false;
        }
        return x >= Math.min(origin.x, target.x) && x <= Math.max(origin.x, target.x)
                && y >= Math.min(origin.y, target.y) && y <= Math.max(origin.y, target.y);
    }

    /** Whether the box between {@link #origin} and {@link #target} holds all the points, or with {@code all} false any of them. */
    public boolean selects(List<geometry.Point3> points, boolean all) {
        if (points == null || points.isEmpty()) {
            return false;
        }
        for (geometry.Point3 p : points) {
            boolean inside = inBox(p.x, p.y);
            if (all && !inside) {
                return false;
            }
            if (!all && inside) {
                return true;
            }
        }
        return all;
    }

    /** Whether the segment from {@code a} to {@code b} passes through the box between {@link #origin} and {@link #target}. */
    public boolean selectsSegment(geometry.Point3 a, geometry.Point3 b) {
        if (origin == null || target == null) {
            return false;
        }
        double x0 = Math.min(origin.x, target.x), x1 = Math.max(origin.x, target.x);
        double y0 = Math.min(origin.y, target.y), y1 = Math.max(origin.y, target.y);
        double t0 = 0, t1 = 1, dx = b.x - a.x, dy = b.y - a.y;
        double[] p = { -dx, dx, -dy, dy };
        double[] q = { a.x - x0, x1 - a.x, a.y - y0, y1 - a.y };
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return false;
                }
            } else {
                double t = q[i] / p[i];
                if (p[i] < 0) {
                    t0 = Math.max(t0, t);
                } else {
                    t1 = Math.min(t1, t);
                }
            }
        }
        return t0 <= t1;
    }
}
