/*
 * Turns one mesh face, given by an IndexGroup's primary indices into the source mesh's points,
 * into a PolylineShape, and answers queries by delegating to that shape. The constructor picks the
 * shape: three points give a closed triangle, four give a closed quad unless the fourth point lies
 * within Config4.threshold of the third or first, and any other count of three or more gives a
 * polyline built with false. Distance, bounds, containment, ray hits and handles all read that
 * shape. render builds one padded region from the face's bounds and runs Intersector.intersect
 * once for each IndexStore, and renderSingle wraps render for a single store.
 */
package unnamed;

import annotations.NotNull2;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A face of a mesh
 */
public class FaceModel  implements Query
{
	protected Set<Node3> handles;
    public List<Integer> indices;
    public static boolean __default = true;
    private PolylineShape geometry;
    private Mesh mesh;
    private int index;

	public int getIndex() {
		return index;
	}
    /**
     * Constructs a new face
     * @param eg The group whose primary indices select the points
     * @param source The source mesh
     * @param globalIndex The index of this face
     */
    public FaceModel(@NotNull2 IndexGroup eg, @NotNull2 Mesh source, int globalIndex) {
    	index = globalIndex;
    	mesh = source;
        // A missing primary list, or one with fewer than three indices, returns early and leaves
        // indices and geometry unset; only index and mesh are assigned.
        int pointCount = eg.primary == null? 0: eg.primary.size();
        if (pointCount < 3) {
            return;
        }
        // indices gets its own list filled value by value, so later edits to the group's primary
        // list do not reach it.
        indices = new ArrayList<Integer>(pointCount);
        for (int value : eg.primary) {
        	indices.add(value);
        }
        if (pointCount == 3) {
            Point3 p1 = source.points[eg.primary.get(0)];
            Point3 p2 = source.points[eg.primary.get(1)];
            Point3 p3 = source.points[eg.primary.get(2)];
            this.geometry = new PolylineShape(Arrays.asList(p1, p2, p3), true);
            return;
        }
        // Reached only for five or more points, since three and four are handled above; all points
        // go in, in index order.
        if (pointCount != 4) {
            List<Point3> points = new ArrayList<>();
            for (int index : eg.primary) {
                points.add(source.points[index]);
            }
            this.geometry = new PolylineShape(points, false);
            return;
        }
        Point3 p1 = source.points[eg.primary.get(0)];
        Point3 p2 = source.points[eg.primary.get(1)];
        Point3 p3 = source.points[eg.primary.get(2)];
        Point3 p4 = source.points[eg.primary.get(3)];
        // Four points that fit within the threshold are kept as a triangle.
        if (p4.distance(p3) <= Config4.threshold || p4.distance(p1) <= Config4.threshold) {
            // A collapsed quad keeps p1, p2 and p3 and drops p4, so getCount then reports 3 and
            // not 4.
            this.geometry = new PolylineShape(Arrays.asList(p1, p2, p3), true);
            return;
        }
        this.geometry = new PolylineShape(Arrays.asList(p1, p2, p3, p4), true);
    }
    public int getCount() {
        // The count comes from the built shape, not from indices, so it can be smaller than the
        // group's index count.
        return this.geometry.getPoints().size();
    }
    @Override
    public Set<Node3> getHandles() {
    	return handles;
    }
    /**
     * The index counts into the shape's points, not into the mesh's point array.
     */
    public float getScalarA(int index) {
        return this.geometry.getPoints().get(index).x;
    }
    public float getScalarB(int index) {
        return this.geometry.getPoints().get(index).y;
    }
    public float getScalarC(int index) {
        return this.geometry.getPoints().get(index).z;
    }
    /**
     * Each point is copied into a new Point3 before it is passed to the shape's projection.
     */
    public float getScalarD(int index) {
        return (float) this.geometry.getProjection().projectX(new Point3(this.geometry.getPoints().get(index)));
    }
    public float getScalarE(int index) {
        return (float) this.geometry.getProjection().projectY(new Point3(this.geometry.getPoints().get(index)));
    }
    public boolean containsPoint(double x, double y, double z) {
        return this.geometry.contains(x, y, z);
    }
    public float getMinX() {
        return this.geometry.getMinX();
    }
    public float getMinY() {
        return this.geometry.getMinY();
    }
    public float getMaxX() {
        return this.geometry.getMaxX();
    }
    public float getMaxY() {
        return this.geometry.getMaxY();
    }

    public boolean isValid() {
        return this.geometry.isValid();
    }

    public double getDistanceTo(double x, double y, double z, double max) {
        if (!isValid()) {
            return Double.POSITIVE_INFINITY;
        }
        // A finite max enables a bounding-sphere cutoff that avoids the exact distance. For
        // example, a center 10 away with radius 2 and max 5 gives 10 - 2 = 8 > 5, so the result is
        // infinity.
        if (max != Double.POSITIVE_INFINITY) {
            Bounds bnds = getTopology();
            Point3 c = bnds.getCenter();
            if (Vectors.distance(c.x, c.y, c.z, x, y, z) - bnds.getRadius() > max) {
                return Double.POSITIVE_INFINITY;
            }
        }
        return this.geometry.distance(x, y, z);
    }

    @Override
    public EventKind getKind() {
    	return EventKind.MESH_FACE;
    }
    @Override
    public String getName() {
    	return "";
    }
    public Map<IndexStore, List<ColoredPoint>> render(Config2 config, double radius,
            List<IndexStore> pairs, int pass, Transform t, Map<Association, Association> associations) {
        if (!isValid()) {
            return null;
        }
        // ts scales the 2D bounds below; a null t leaves the scale at 1.
        double ts = 1;
        if (t != null) {
            ts = t.getScale();
        }
        Transform offsetTransform = this.mesh.getTransform();
        // The caller's transform t is combined with the mesh's own transform, in that array order.
        offsetTransform = TransformUtil.combine(new Transform[]{t, offsetTransform});
        BaseElement ob = new BaseElement(offsetTransform);
        double minX = getMinX()*ts,
                minY = getMinY()*ts,
                maxX = getMaxX()*ts,
                maxY = getMaxY()*ts;
        List<Constraint> sm = new ArrayList<>();
        // The region is the scaled x/y bounds grown by radius on each side and spans -radius to
        // radius in z. For example, bounds 0..2 with radius 0.5 and ts 1 give -0.5..2.5.
        sm.add(new Constraint(Region2.create(ob, config, minX - radius, minY - radius, -radius, maxX + radius, maxY + radius, radius, "", 0.0F, false, false, false, false, false)));
        Map<IndexStore, List<ColoredPoint>> found = new HashMap<>();
        for (IndexStore store : pairs) {
            // Each store is intersected on its own against the same one-constraint list, and the
            // result is keyed by that store.
            found.put(store, Intersector.intersect(sm, Collections.singletonList(store), null, config, pass, false, 0, null, 0, Candidate::new, associations));
        }
        return found;
    }

    public List<ColoredPoint> renderSingle(Config2 config, double r, IndexStore name,
            int pass, Transform t, Map<Association, Association> associations) {
        if (!isValid()) {
            return null;
        }
        List<IndexStore> pairs = new ArrayList<>();
        pairs.add(name);
        // The one name becomes a one-item list for render, and its entry is taken back out of the
        // map.
        Map<IndexStore, List<ColoredPoint>> result = render(config, r, pairs, pass, t, associations);
        if (result == null) {
            return null;
        }
        return result == null?
                null: (List<ColoredPoint>)result.get(name);
    }

	public GeometryRenderer getHandleAt(Point3 c) {
		
		// A handle is returned only when the point lies inside the shape.
		return isValid() && geometry.contains(c.x, c.y, c.z) ? handle(c) : null;
	}

    public DistanceField createSelector(List<ColoredPoint> points, Transform t, double localThreshold) {
        if (!isValid() || geometry == null) {
            return null;
        }
        return new DistanceField(points, this.geometry, t, (float)localThreshold);
    }

	@Override
	public Bounds getTopology() {
		// The bounds are rebuilt from the shape's points on every call, and getTopologyCopy
		// returns that same fresh object.
		return Bounds.fromVertices(geometry.getPoints());
	}
	@Override
	public Bounds getTopologyCopy() {

		return getTopology();
	}
	@Override
	public GeometryRenderer findHandle(Point3 position, Vector3 orientation, double radius) {
		// The ray from position along orientation is tested with radius as tolerance, and the hit
		// point becomes the handle.
		Hit hit = geometry.hit(position, orientation, true, radius);
		return hit == null ? null : handle(hit.getPoint());
	}

	/** A handle at the point. */
	private static GeometryRenderer handle(Point3 p) {
		// The handle holds a single vertex, with its double coordinates narrowed to float.
		MutableRenderState handle = new MutableRenderState();
		handle.vertex3f((float) p.x, (float) p.y, (float) p.z);
		return handle;
	}

}
