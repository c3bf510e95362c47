package unnamed;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;

/**
 * A box of the scene in a frame of its own: a region that a group model isolates or excludes, and that is shown as
 * a model item. Its box is given in its frame; the frame's transform takes it into its project.
 */
public class Region2 extends Node2 {
	private Bounds bounds;
	private Transform transform;
	private double angle;
	private String origin;
	private String owner;
	private List<Point3f> boundary;
	private double thickness;

	public Region2(Bounds bounds, Transform transform) {
		this.bounds = bounds;
		this.transform = transform;
	}

	/** An empty region of the project, in the project's own frame. */
	public Region2(AppContext4 context, Config2 project) {
		super(context, project);
		this.bounds = new Bounds();
		this.transform = new Transform();
		this.transform.setIdentity();
	}

	/** The region of a copy of the box in the given frame (the world's when null); null for a box without points. */
	public static Region2 fromBounds(Bounds bounds, Transform transform) {
		if (!Bounds.isValid(bounds)) {
			return null;
		}
		Transform frame = new Transform();
		if (transform != null) {
			frame.set(transform);
		} else {
			frame.setIdentity();
		}
		return new Region2(new Bounds(bounds), frame);
	}

	/** The region of a copy of the box in the frame of the project; null for a box without points. */
	public static Region2 fromBounds(Bounds bounds, Config2 project) {
		if (!Bounds.isValid(bounds)) {
			return null;
		}
		Region2 region = new Region2((AppContext4) null, project);
		region.bounds = new Bounds(bounds);
		return region;
	}

	/** The region of a copy of the box in the frame of the single-precision transform. */
	public static Region2 fromBounds(Bounds bounds, Transform2 transform) {
		return fromBounds(bounds, transform != null ? new Transform(transform) : (Transform) null);
	}

	/**
	 * The region of the project that reaches {@code halfX}, {@code halfY} and {@code halfZ} from the origin of the
	 * frame along its axes, named, in the material and drawn with the line colour, width and pattern.
	 */
	public static Region2 create(BaseElement frame, Config2 project, double halfX, double halfY, double halfZ,
			String name, Color material, boolean notify, boolean propagate, Color lineColor, float lineWidth,
			int lineStyle) {
		Region2 region = new Region2((AppContext4) null, project);
		region.setBox(frame, -halfX, -halfY, -halfZ, halfX, halfY, halfZ);
		region.setName(name, false);
		if (material != null) {
			region.setMaterial(material, notify, propagate);
		}
		if (lineColor != null) {
			region.setColor(lineColor, notify, propagate);
		}
		return region;
	}

	/** The region of the project that reaches the half sizes from the origin of the frame along its axes. */
	public static Region2 create(BaseElement frame, Config2 project, double halfX, double halfY, double halfZ) {
		return create(frame, project, -halfX, -halfY, -halfZ, halfX, halfY, halfZ, "", -1f, false, false, false, false,
				false);
	}

	/**
	 * The region of the project that is the box from (x1, y1, z1) to (x2, y2, z2) in the frame, named, with the
	 * opacity when it is not negative; the five display switches are kept for the callers.
	 */
	public static Region2 create(BaseElement frame, Config2 project, double x1, double y1, double z1, double x2,
			double y2, double z2, String name, float opacity, boolean first, boolean second, boolean third,
			boolean fourth, boolean fifth) {
		Region2 region = new Region2((AppContext4) null, project);
		region.setBox(frame, x1, y1, z1, x2, y2, z2);
		region.setName(name, false);
		if (opacity >= 0) {
			region.setOpacity(opacity, false);
		}
		return region;
	}

	/** The region that reaches the half sizes from the origin of the frame (see {@link #create}). */
	public static Region2 createRegion(BaseElement frame, Config2 project, double halfX, double halfY, double halfZ) {
		return create(frame, project, halfX, halfY, halfZ);
	}

	public static Region2 createRegion(BaseElement frame, Config2 project, double halfX, double halfY, double halfZ,
			String name, float opacity, boolean first, boolean second, boolean third, boolean fourth, boolean fifth) {
		return create(frame, project, -halfX, -halfY, -halfZ, halfX, halfY, halfZ, name, opacity, first, second,
				third, fourth, fifth);
	}

	/** The region around the origin of the frame (see {@link #create}). */
	public static Region2 around(BaseElement frame, Config2 project, double halfX, double halfY, double halfZ) {
		return create(frame, project, halfX, halfY, halfZ);
	}

	/** The region on the base frame (see {@link #create}). */
	public static Region2 fromBase(BaseElement frame, Config2 project, double halfX, double halfY, double halfZ) {
		return create(frame, project, halfX, halfY, halfZ);
	}

	/**
	 * The corners of the face of the box (0, 1: -x, +x; 2, 3: -y, +y; 4, 5: -z, +z), counter-clockwise seen from
	 * outside, in the region's frame when {@code local}, else in its project.
	 */
	public List<Point3f> getEdgePoints(int face, boolean local) {
		List<Point3f> corners = faceCorners(face, bounds.getMin(), bounds.getMax());
		if (!local) {
			for (Point3f corner : corners) {
				transform.transform(corner);
			}
		}
		return corners;
	}

	/** The origin of the region's frame in its project. */
	public Point3f getOrigin() {
		return new Point3f((float) transform.m03, (float) transform.m13, (float) transform.m23);
	}

	/**
	 * Makes the region the prism over the polygon (in the project), {@code thickness} deep on either side of its
	 * plane; {@link #build} makes it take that shape.
	 */
	public void setBoundary(List<Point3f> polygon, double thickness) {
		boundary = polygon != null ? new ArrayList<>(polygon) : null;
		this.thickness = thickness;
	}

	/** Takes the shape given by {@link #setBoundary}: the box of the polygon in its plane, its thickness across. */
	@Override
	public void build() {
		if (boundary == null || boundary.size() < 3) {
			return;
		}
		geometry.Vector3 normal = PolygonTools.computeNormal(boundary);
		if (normal == null) {
			return;
		}
		BaseElement frame = new BaseElement();
		frame.setAxis(normal, false);
		frame.setOrigin(boundary.get(0));
		Bounds box = new Bounds();
		for (Point3f p : boundary) {
			box.include(frame.toLocal(new Point3(p)));
		}
		Point3 min = box.getMin();
		Point3 max = box.getMax();
		setBox(frame, min.x, min.y, -thickness, max.x, max.y, thickness);
	}

	/** The frame of the region: the project it lies in. */
	public Config2 getFrame() {
		return getConfig();
	}

	/** Makes the region the box from (x1, y1, z1) to (x2, y2, z2) in the frame. */
	public void setBox(BaseElement frame, double x1, double y1, double z1, double x2, double y2, double z2) {
		transform = frame != null ? frame.toTransform() : transform;
		bounds = new Bounds();
		bounds.include(x1, y1, z1);
		bounds.include(x2, y2, z2);
		markChanged();
	}

	/** The box of the region in its own frame. */
	public Bounds getBox() {
		return bounds;
	}

	/** The box the region takes up in its project: the corners of its box placed by its frame. */
	@Override
	public Bounds getBounds() {
		Bounds box = new Bounds();
		if (Bounds.isValid(bounds)) {
			for (Point3f corner : bounds.corners(false)) {
				transform.transform(corner);
				box.include(corner);
			}
		}
		return box;
	}

	/** The first point of the region's box that the ray from the origin along the direction meets; null if none. */
	@Override
	public GeometryRenderer intersect(Point3 origin, geometry.Vector3 direction) {
		if (!Bounds.isValid(bounds)) {
			return null;
		}
		Transform inverse = new Transform(transform);
		inverse.invert();
		Point3 from = new Point3(origin);
		inverse.transform(from);
		geometry.Vector3 along = new geometry.Vector3(direction);
		inverse.transform(along);
		double[] o = { from.x, from.y, from.z };
		double[] v = { along.x, along.y, along.z };
		double[] min = bounds.minArray();
		double[] max = bounds.maxArray();
		double near = 0.0;
		double far = Double.POSITIVE_INFINITY;
		int face = -1;
		for (int i = 0; i < 3; i++) {
			if (v[i] == 0.0) {
				if (o[i] < min[i] || o[i] > max[i]) {
					return null;
				}
				continue;
			}
			double t1 = (min[i] - o[i]) / v[i];
			double t2 = (max[i] - o[i]) / v[i];
			if (Math.min(t1, t2) > near) {
				near = Math.min(t1, t2);
				face = i;
			}
			far = Math.min(far, Math.max(t1, t2));
		}
		if (near > far) {
			return null;
		}
		Point3 hitPoint = new Point3(origin.x + near * direction.x, origin.y + near * direction.y,
				origin.z + near * direction.z);
		geometry.Vector3 normal = new geometry.Vector3(face == 0 ? -Math.signum(v[0]) : 0,
				face == 1 ? -Math.signum(v[1]) : 0, face == 2 ? -Math.signum(v[2]) : 0);
		transform.transform(normal);
		GeometryRenderer hit = new MutableRenderState();
		hit.vertexStyled((float) hitPoint.x, (float) hitPoint.y, (float) hitPoint.z,
				getColor() != null ? getColor().getRGB() : 0);
		hit.normal(Rotation.pack(normal.x, normal.y, normal.z, 10));
		return hit;
	}

	/** Whether the point of the project lies in the region's box. */
	@Override
	public boolean containsPoint(double x, double y, double z) {
		if (!Bounds.isValid(bounds)) {
			return false;
		}
		Transform inverse = new Transform(transform);
		inverse.invert();
		Point3 p = new Point3(x, y, z);
		inverse.transform(p);
		Point3 min = bounds.getMin();
		Point3 max = bounds.getMax();
		return p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y && p.z >= min.z && p.z <= max.z;
	}

	/** The transform from the region's frame into its project. */
	public Transform2 getNodeTransform() {
		return new Transform2(transform);
	}

	/** The six faces of the box, in the region's frame, as quads with their outward normals; null for no box. */
	@Override
	public Object getGeometry() {
		if (!Bounds.isValid(bounds)) {
			return null;
		}
		Point3 min = bounds.getMin();
		Point3 max = bounds.getMax();
		float[][] normals = { { -1, 0, 0 }, { 1, 0, 0 }, { 0, -1, 0 }, { 0, 1, 0 }, { 0, 0, -1 }, { 0, 0, 1 } };
		QuadArray quads = new QuadArray(24, GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int n = 0;
		for (int face = 0; face < 6; face++) {
			for (Point3f p : faceCorners(face, min, max)) {
				quads.setCoordinate(n, p);
				quads.setNormal(n, normals[face]);
				n++;
			}
		}
		return quads;
	}

	/** The corners of the face (0, 1: -x, +x; 2, 3: -y, +y; 4, 5: -z, +z), counter-clockwise seen from outside. */
	private static List<Point3f> faceCorners(int face, Point3 min, Point3 max) {
		List<Point3f> corners = new ArrayList<>(4);
		int axis = face / 2;
		boolean high = face % 2 == 1;
		double fixed = axis == 0 ? (high ? max.x : min.x) : axis == 1 ? (high ? max.y : min.y) : (high ? max.z : min.z);
		double[][] uv = high ? new double[][] { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } }
				: new double[][] { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } };
		for (double[] s : uv) {
			double a;
			double b;
			if (axis == 0) {
				a = s[0] == 0 ? min.y : max.y;
				b = s[1] == 0 ? min.z : max.z;
				corners.add(new Point3f((float) fixed, (float) a, (float) b));
			} else if (axis == 1) {
				a = s[0] == 0 ? min.z : max.z;
				b = s[1] == 0 ? min.x : max.x;
				corners.add(new Point3f((float) b, (float) fixed, (float) a));
			} else {
				a = s[0] == 0 ? min.x : max.x;
				b = s[1] == 0 ? min.y : max.y;
				corners.add(new Point3f((float) a, (float) b, (float) fixed));
			}
		}
		return corners;
	}

	/** The region changed: it counts as modified and is drawn anew. */
	public void markChanged() {
		setModified(true);
		setDirty(true);
	}

	public void setMaterial(Color material, boolean notify) {
		setMaterial(material, notify, false);
	}

	/** Names the item the region was made from. */
	public void setOrigin(String origin, boolean notify) {
		this.origin = origin;
		if (notify) {
			markChanged();
		}
	}

	/**
	 * Files the region in the layer (after the node when one is given), in the store of the layer's model, drawn
	 * with the line colour; with {@code notify} the region counts as changed.
	 */
	public void setLayer(Layer layer, Node2 after, Color lineColor, float lineWidth, int lineStyle, boolean notify) {
		if (layer != null) {
			if (layer.getModel() != null && getLayers() == null) {
				layer.getModel().add(this, false);
			}
			addToLayer(layer, after, notify, false, false, false);
		}
		if (lineColor != null) {
			setColor(lineColor, notify, false);
		}
	}

	/** The user the region belongs to. */
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/** The angle the region is turned by about the z axis of its frame. */
	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}
}
