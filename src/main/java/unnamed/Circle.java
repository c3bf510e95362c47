package unnamed;

import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform4;
import geometry.Vector3;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

/** Base of the point-outlined solids (Prism): the outline points, their flags and the user transform. */
public class Circle extends Node2 {
	protected boolean closed;
	protected boolean planar;
	protected boolean filled;
	protected boolean capped;
	protected boolean flat;
	protected boolean rectangle;
	protected List<Point3f> points = new ArrayList<>();
	protected List<Polyline> links;
	protected double radiusX;
	protected double radiusY;
	protected Bounds localBounds = new Bounds();
	protected Bounds worldBounds = new Bounds();
	protected Transform4 userTransform = identity();
	protected Transform4 userTransformInverse = identity();
	protected Transform4 baseTransform = identity();
	protected BasePlane basePlane;

	/** The plane of the outline points: a point on it and its unit normal, in model coordinates. */
	protected static class BasePlane {
		private final Point3f origin;
		private final Plane normal;

		public BasePlane(Point3f origin, Tuple3d normal) {
			this.origin = new Point3f(origin);
			this.normal = new Plane(normal);
		}

		public Plane normal() {
			return new Plane(normal);
		}

		/** Signed distance of the point from the plane, along the normal. */
		public double distance(double x, double y, double z) {
			return (x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z;
		}
	}

	public Circle() {
	}

	public Circle(AppContext4 host, Config2 config) {
		super(host, config);
	}

	private static Transform4 identity() {
		Transform4 t = new Transform4();
		t.setIdentity();
		return t;
	}

	/** The outline as a closed line, and the store of the outline points and the sets derived from them. */
	protected PolylineShape outline;
	protected PointStore pointStore = new PointStore();

	public void setPoints(List<Point3f> points, List<Polyline> links) {
		this.points = new ArrayList<>(points);
		this.links = links;
		this.outline = new PolylineShape(this.points, true);
		this.pointStore.setOutline(this.points);
		basePlane = isValid() ? new BasePlane(this.points.get(0), getNormal()) : null;
		notifyChanged(false);
	}

	public void setPoints(List<Point3f> points) {
		setPoints(points, null);
	}

	public void setRadii(double rx, double ry) {
		this.radiusX = rx;
		this.radiusY = ry;
		notifyChanged(false);
	}

	public int getPointCount() {
		return points == null ? 0 : points.size();
	}

	public List<Polyline> getLinks(boolean copy) {
		return copy && links != null ? new ArrayList<>(links) : links;
	}

	/** Recomputes the bounds of the outline points in model and world coordinates. */
	public void rebuildBase(boolean notify) {
		localBounds = new Bounds();
		worldBounds = new Bounds();
		Transform4 model = getModelTransform();
		for (Point3f p : points) {
			localBounds.add(p);
			Point3f w = new Point3f(p);
			model.transform(w);
			worldBounds.add(w);
		}
		if (notify) {
			notifyChanged(true);
		}
	}

	public Transform4 getModelTransform() {
		return new Transform4(userTransform);
	}

	public Transform4 getInverseModelTransform() {
		return new Transform4(userTransformInverse);
	}

	public Transform4 getMeshTransform() {
		return getModelTransform();
	}

	public List<Point3> toDisplay(List<Point3f> source, Transform transform) {
		List<Point3> result = new ArrayList<>(source.size());
		for (Point3f p : source) {
			Point3 q = new Point3(p);
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	public void notifyProperty(Property property, Object oldValue) {
		fireChange(Change.SPECIFIC_DATA_MODIFIED, false);
	}

	public void notifyChanged(boolean immediate) {
		fireChange(Change.RECALCULATE_SHAPE, immediate);
	}

	public void setTransform(Transform4 transform) {
		userTransform.set(transform);
		userTransformInverse.set(transform);
		userTransformInverse.invert();
		notifyChanged(false);
	}

	/**
	 * Fits a plane to the points of the stores (not in the {@code avoid} selections) that lie over the outline within
	 * the surface tolerance of its plane; the points stay in {@code parts}, under the selection that took them, until
	 * the job releases them. The fit, or null for an outline of fewer than three points or no points over it.
	 */
	public AbstractSimulationConfig fit(List<IndexStore> stores, List<AbstractSelection> avoid, boolean expand, int mode,
			Map parts, int passes) {
		List<Point3> world = new ArrayList<>();
		for (int i = 0; i < getPointCount(); i++) {
			world.add(new Point3(getVertex(i, false)));
		}
		BaseElement frame = BaseElement.fitPlane(world, false);
		if (frame == null) {
			return null;
		}
		PolygonSurfaceHolder plane = new PolygonSurfaceHolder(frame);
		List<Point2> outline = new ArrayList<>();
		for (Point3 p : world) {
			outline.add(new Point2(plane.getU(p.x, p.y, p.z), plane.getV(p.x, p.y, p.z)));
		}
		Constraint slab = new Constraint(plane.slab(outline, Config4.surfaceTolerance));
		List<Constraint> included = new ArrayList<>();
		included.add(slab);
		java.util.function.Function<ColoredPoint, ColoredPoint> same = p -> p;
		List<ColoredPoint> found = Intersector.intersect(included, stores, avoid, getConfig(), passes, expand, mode, null,
				0, same, null);
		if (found.isEmpty()) {
			return null;
		}
		if (parts != null) {
			parts.put(slab, new CloudMetadata(found));
		}
		return PlaneSurface.create(frame.getOrigin(), frame.getZAxis(), found, new short[found.size()]);
	}

	public List<Point2> getOutline() {
		List<Point2> outline = new ArrayList<>(points.size());
		for (Point3f p : points) {
			outline.add(new Point2(p.x, p.y));
		}
		return outline;
	}

	public boolean canFlatten() {
		return false;
	}

	public boolean canExtrude() {
		return false;
	}

	public boolean canSubdivide() {
		return false;
	}

	public boolean canOffset() {
		return false;
	}

	public boolean applyParameters(String parameterString) {
		return false;
	}

	public AccessMode getAccess(Property key, Object oldValue) {
		return getPropertyAccess(key, oldValue);
	}

	public Stream<Property> getPropertyKeys() {
		return getObservableStream();
	}

	public Object getValue(Property key) {
		return getProperty(key);
	}

	public boolean setValue(Property key, Object newValue, boolean interactive) {
		return applyProperty(key, newValue, !interactive);
	}

	public void rebuildGeometry() {
		rebuildBase(true);
	}

	/** The solid's scene graph for the view: its outline through the points, placed in the model, in its colour. */
	@Override
	public BranchGroup createSceneGraph(Element2 element) {
		BranchGroup group = new BranchGroup();
		PolylineRenderer.addLines(group, getPoints(false), getColor() != null ? getColor() : java.awt.Color.WHITE, "",
				isValid(), false, 0, false, element, isActive(), false, null);
		return group;
	}

	public BranchGroup createNode(Element2 view) {
		return createSceneGraph(view);
	}

	public Object createGeometry() {
		return null;
	}

	public List<String> getInfoLines() {
		return new ArrayList<>();
	}

	public void readProperties(List<String> lines, Catalog catalog) {
		fromLines(lines, catalog);
	}

	public String getLocalizedName() {
		return getDisplayName();
	}

	public double getDistance(double x, double y, double z) {
		return computeDistance(x, y, z);
	}

	public boolean intersectsBox(Bounds bounds) {
		return worldBounds != null && worldBounds.isValid() && worldBounds.intersects(bounds);
	}

	public double computeVolume() {
		return 0.0;
	}

	public double computeArea() {
		return getArea();
	}

	public boolean selectByState(DrawState selection) {
		return checkBounds(selection);
	}

	public Map<Property, String> getPropertyValues() {
		return new LinkedHashMap<>();
	}

	public int getIndexCountA() {
		return 0;
	}

	public int getIndexCountB() {
		return 0;
	}

	public int getIndexCountC() {
		return 0;
	}

	public int getIndexCountD() {
		return 0;
	}

	public int getTypeId() {
		return 0;
	}

	public int findVertex(int screenX, int screenY, Element2 view, Point3 surfaceGlobal, double snapRadius) {
		return -1;
	}

	public int findNearestIndex(int screenX, int screenY, Element2 viewPaint, Point3 surfaceGlobal, double maxRadius) {
		return -1;
	}

	public Point3f getVertex(int index, boolean modelCoordinates) {
		if (index < 0 || index >= getPointCount()) {
			return null;
		}
		Point3f p = new Point3f(points.get(index));
		if (!modelCoordinates) {
			getModelTransform().transform(p);
		}
		return p;
	}

	public int findNearestVertex(int screenX, int screenY, Element2 viewPaint, Point3 surfaceGlobal, double maxRadius) {
		return -1;
	}

	public boolean startVertexDrag(DimensionDisplay viewSet, Element2 viewPaint, PointerEvent input, int displayX, int displayY, Point3 point, boolean fromStateSelection, Candidate2 snapPoint) {
		return false;
	}

	public boolean startEdgeDrag(DimensionDisplay viewSet, Element2 viewPaint, PointerEvent input, int displayX, int displayY, Point3 e, boolean fromView, Candidate2 snapPoint) {
		return false;
	}

	public boolean startFaceDrag(DimensionDisplay viewSet, Element2 viewPaint, PointerEvent input, int displayX, int displayY, Point3 e, boolean fromView, Candidate2 snapPoint) {
		return false;
	}

	public void removeVertex(DimensionDisplay pointSet, int index, boolean interactive) {
		deleteVertex(pointSet, index, interactive);
	}

	public void deleteVertex(DimensionDisplay pointSet, int index, boolean interactive) {
		if (index >= 0 && index < getPointCount()) {
			points.remove(index);
			notifyChanged(interactive);
		}
	}

	public Point3f[] getEdge(int index, boolean modelCoordinates) {
		int n = getPointCount();
		if (index < 0 || index >= n) {
			return null;
		}
		return new Point3f[] { getVertex(index, modelCoordinates), getVertex((index + 1) % n, modelCoordinates) };
	}

	public List<Point3f> getFace(int index, boolean modelCoordinates) {
		List<Point3f> face = new ArrayList<>(getPointCount());
		for (int i = 0; i < getPointCount(); i++) {
			face.add(getVertex(i, modelCoordinates));
		}
		return face;
	}

	public int getSnapMode() {
		return 0;
	}

	public Transform4 getAnchorTransform() {
		return getModelTransform();
	}

	public List<String> getInfo() {
		return getInfoLines();
	}

	public boolean read(DataInputStream input, String name, String modified) {
		return readData(input, name, modified);
	}

	/** Writes the solid's own data to the stream, as {@link #read} reads it back. */
	public void write(BinaryOutput output) {
		writeData(output);
	}

	public Mesh toMesh(boolean triangulate, boolean groups, double uvScale, int curveSmoothFactor, double minUnit, boolean currentLocation, boolean rawCoords) {
		return createMesh(triangulate, groups, uvScale, curveSmoothFactor, minUnit, currentLocation, rawCoords);
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean hasVolume() {
		return false;
	}

	public boolean canExportMesh() {
		return false;
	}

	public int getDataSize() {
		return 0;
	}

	public boolean writeBinary(ByteBuffer set) {
		return false;
	}

	public boolean supportsEdit() {
		return true;
	}

	/** Hook: the base, user and inverse user transforms for the given model transform, or null to keep them. */
	protected Transform4[] computeTransforms(Transform4 model, Bounds bounds) {
		return null;
	}

	public void applyTransform(Transform4 transform) {
		rebuildGeometry();
	}

	public boolean isReadOnly() {
		return isLocked();
	}

	public boolean isHittable() {
		return isVisible() && isPickable();
	}

	public boolean isHighlighted(boolean delayed, boolean hover, boolean selection) {
		return selection && isSelected();
	}

	public float getWidth(boolean model) {
		return extent(0, model);
	}

	public float getDepth(boolean model) {
		return extent(1, model);
	}

	private float extent(int axis, boolean model) {
		Bounds b = model ? localBounds : worldBounds;
		if (b == null || !b.isValid()) {
			return 0.0F;
		}
		return (float) (b.maxArray()[axis] - b.minArray()[axis]);
	}

	public String getTextureName(boolean delayed) {
		return null;
	}

	public java.awt.Color getStateColor(SelectionState state) {
		return getColor();
	}

	public String localizedTypeName(int typeId) {
		return typeName(typeId);
	}

	/** Hook: called once the scene node is rebuilt. */
	protected void prepareNode(boolean immediate) {
	}

	/** Hook: rebuilds the pick cells of the faces. */
	protected void rebuildCells() {
	}

	public boolean isValid() {
		return getPointCount() >= 3;
	}

	/** Normal of the outline plane (Newell's method), in model coordinates. */
	public Vector3 getNormal() {
		double nx = 0, ny = 0, nz = 0;
		int n = getPointCount();
		for (int i = 0; i < n; i++) {
			Point3f a = points.get(i);
			Point3f b = points.get((i + 1) % n);
			nx += (a.y - b.y) * (a.z + b.z);
			ny += (a.z - b.z) * (a.x + b.x);
			nz += (a.x - b.x) * (a.y + b.y);
		}
		Vector3 normal = new Vector3(nx, ny, nz);
		if (normal.length() > 0) {
			normal.normalize();
		}
		return normal;
	}

	/** Centre of the outline points, in model coordinates as the normal; null without points. */
	@Override
	public Point3f getCenter() {
		int n = getPointCount();
		if (n == 0) {
			return null;
		}
		Point3f center = new Point3f();
		for (Point3f p : points) {
			center.add(p);
		}
		center.scale(1f / n);
		return center;
	}

	/**
	 * Puts saved points back into target, each mapped through transform. With pointIndex >= 0 only that point
	 * is restored (from saveIndex); else the whole list is replaced.
	 */
	public static boolean restorePoints(ArrayList<?> saved, Transform transform, int saveIndex, int pointIndex, boolean all, Object filter, List<Point3f> target) {
		if (saved == null || target == null) {
			return false;
		}
		List<Point3f> restored = new ArrayList<>(saved.size());
		for (Object o : saved) {
			Point3 p = o instanceof org.jogamp.vecmath.Tuple3f ? new Point3((org.jogamp.vecmath.Tuple3f) o) : new Point3((org.jogamp.vecmath.Tuple3d) o);
			if (transform != null) {
				transform.transform(p);
			}
			restored.add(new Point3f(p));
		}
		if (pointIndex >= 0 && !all) {
			if (saveIndex < 0 || saveIndex >= restored.size() || pointIndex >= target.size()) {
				return false;
			}
			target.set(pointIndex, restored.get(saveIndex));
			return true;
		}
		target.clear();
		target.addAll(restored);
		return true;
	}

	/** The outline points, in model coordinates or mapped through the model transform. */
	public List<Point3f> getPoints(boolean modelCoordinates) {
		List<Point3f> result = new ArrayList<>(getPointCount());
		for (int i = 0; i < getPointCount(); i++) {
			result.add(getVertex(i, modelCoordinates));
		}
		return result;
	}

	public boolean isDefined() {
		return isValid();
	}

	public Vector3 getDirection() {
		return getNormal();
	}

	/** The inverse of the node's transform, in the solid's transform type. */
	@Override
	public Transform4 getInverseTransform() {
		Transform4 inverse = new Transform4(getTransform());
		inverse.invert();
		return inverse;
	}

	/** Where the solid stands, as a transform that is also the space of its outline. */
	@Override
	public PlacementSpace getPlacement() {
		return new PlacementSpace(super.getPlacement());
	}

	/** The last pick of the solid in a view; null before any. */
	protected PickInfo pickInfo;

	public PickInfo getPickInfo() {
		return pickInfo;
	}

	/** A copy of the outline points, to compare with after an edit; with {@code world}, placed by the model transform. */
	public PointSnapshot<Point3f> snapshotPoints(boolean world) {
		List<Point3f> copy = new ArrayList<>(points.size());
		Transform4 model = world ? getModelTransform() : null;
		for (Point3f p : points) {
			Point3f q = new Point3f(p);
			if (model != null) {
				model.transform(q);
			}
			copy.add(q);
		}
		return new PointSnapshot<>(copy);
	}

	/** Called after an edit moved the outline points: the solid is rebuilt and its listeners told. */
	protected void onPointsChanged(PointSnapshot<Point3f> oldPoints) {
		rebuildBase(true);
		notifyChanged(true);
	}

	/** A line feature that the solid was made from; null for one drawn by hand. */
	protected LineFeature feature;

	public LineFeature getFeature() {
		return feature;
	}

	/** Where the solid is anchored: its first outline point, placed in the model. */
	public static final class OutlineAnchor {
		private final Point3 location;

		OutlineAnchor(Point3 location) {
			this.location = location;
		}

		/** The anchor point; null for a solid without points. */
		public Point3 getLocation() {
			return location;
		}
	}

	public OutlineAnchor getAnchor() {
		if (points.isEmpty()) {
			return new OutlineAnchor(null);
		}
		Point3f first = new Point3f(points.get(0));
		getModelTransform().transform(first);
		return new OutlineAnchor(new Point3(first));
	}

	/** The handle of vertex {@code index}: the vertex placed in the model. */
	public Point3 getHandle(int index) {
		Point3f vertex = getVertex(index, false);
		return vertex != null ? new Point3(vertex) : null;
	}

	/** The material of the solid: its colour, named after its value. */
	@Override
	public MaterialColor getMaterial() {
		java.awt.Color shown = super.getMaterial();
		return shown != null ? new MaterialColor(shown) : null;
	}

	/**
	 * Where the ray meets the solid placed by {@link #setShape}: the ellipse of its two radii in the x-y plane of its
	 * frame, with the frame's z axis as normal; null when the ray misses it.
	 */
	@Override
	public GeometryRenderer intersect(Point3 origin, Vector3 direction) {
		Point3f o = new Point3f(origin);
		org.jogamp.vecmath.Vector3f d = new org.jogamp.vecmath.Vector3f(direction);
		userTransformInverse.transform(o);
		userTransformInverse.transform(d);
		if (d.z == 0 || radiusX <= 0 || radiusY <= 0) {
			return null;
		}
		double t = -o.z / d.z;
		double x = o.x + t * d.x;
		double y = o.y + t * d.y;
		if (t < 0 || (x / radiusX) * (x / radiusX) + (y / radiusY) * (y / radiusY) > 1) {
			return null;
		}
		Point3f p = new Point3f((float) x, (float) y, 0f);
		org.jogamp.vecmath.Vector3f n = new org.jogamp.vecmath.Vector3f(0f, 0f, 1f);
		userTransform.transform(p);
		userTransform.transform(n);
		n.normalize();
		GeometryRenderer hit = new MutableRenderState();
		hit.vertexStyled(p.x, p.y, p.z, getColor() != null ? getColor().getRGB() : 0);
		hit.normal(Rotation.pack(n.x, n.y, n.z, 10));
		return hit;
	}

	/** Places the solid in the frame with the two radii: the frame gives its transform. */
	public void setShape(BaseElement frame, double radiusX, double radiusY) {
		setTransform(new Transform4(frame.toTransform()));
		setRadii(radiusX, radiusY);
	}
}
