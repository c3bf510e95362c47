package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

import java.util.List;
import java.util.Map;

/**
 * A straight axis of the model between two end points, with a radius: the centre line of a
 * cylinder, a pipe or an edge that the fitting tools find.
 */
public class Axis extends Node2 {
	private final Point3 start = new Point3();
	private final Point3 end = new Point3();
	private double radius;

	public Axis() {
		super();
	}

	public Axis(AppContext4 host, Config2 config) {
		super(host, config);
	}

	/** The end point {@code index} (0 for the start, 1 for the end), as a new point. */
	/** The unit the axis is measured in: the unit lengths are shown in. */
	public LengthUnit getUnit() {
		return LengthUnit.current();
	}

	public geometry.Point3f getPoint(int index, boolean copy) {
		return new geometry.Point3f(index == 0 ? start : end);
	}

	public Point3 getEndpoint(int index) {
		return new Point3(index == 0 ? start : end);
	}

	public void setEndpoint(int index, Point3 point) {
		(index == 0 ? start : end).set(point);
		setModified(true);
	}

	/** Places the axis between the two points with the given radius. */
	public void setEndpoints(Point2 from, Point2 to, double radius) {
		start.set(from);
		end.set(to);
		this.radius = radius;
		setModified(true);
	}

	/** The unit direction from the start to the end; zero for an axis of no length. */
	public Vector3 getDirection() {
		Vector3 direction = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
		if (direction.length() > 0) {
			direction.normalize();
		}
		return direction;
	}

	public double getLength() {
		return start.distance(end);
	}

	public double getRadius() {
		return radius;
	}

	/** The end point {@code index}; with {@code world}, placed by the node's transform. */
	public Point3 getEndpoint(int index, boolean world) {
		Point3 point = getEndpoint(index);
		if (world) {
			Point3f p = new Point3f((float) point.x, (float) point.y, (float) point.z);
			getTransform().transform(p);
			point.set(p.x, p.y, p.z);
		}
		return point;
	}

	/** The unit direction; with {@code world}, that of the transformed end points. */
	public Vector3 getDirection(boolean world) {
		if (!world)
			return getDirection();
		Point3 a = getEndpoint(0, true), b = getEndpoint(1, true);
		Vector3 direction = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		if (direction.length() > 0) {
			direction.normalize();
		}
		return direction;
	}

	/** The start point as a float point; with {@code world}, placed by the node's transform. */
	public geometry.Point3f startPoint(boolean world) {
		Point3 point = getEndpoint(0, world);
		return new geometry.Point3f((float) point.x, (float) point.y, (float) point.z);
	}

	/** The plane the axis stands across: its normal is the axis direction, with {@code world} the transformed one. */
	public geometry.Plane getPlane(boolean world) {
		return new geometry.Plane(getDirection(world));
	}

	/** The length; with {@code world}, between the transformed end points. */
	public double getLength(boolean world) {
		return world ? getEndpoint(0, true).distance(getEndpoint(1, true)) : getLength();
	}

	/**
	 * The width of the axis as the fitting code reads it, twice the radius (half of it is the radius there);
	 * with {@code world}, scaled by the node's transform.
	 */
	public double getRadius(boolean world) {
		return 2 * (world ? radius * getTransform().getScale() : radius);
	}

	public double getDiameter(boolean world) {
		return getRadius(world);
	}

	public double getDiameter() {
		return 2 * radius;
	}

	/** The width across the axis: its diameter; with {@code world}, scaled by the node's transform. */
	public double getWidth(boolean world) {
		return getRadius(world);
	}

	/** A copy of the axis lengthened by the amount at both ends, with the same radius and transform. */
	public Axis grown(double amount) {
		Vector3 d = getDirection();
		Axis copy = new Axis(host, getConfig());
		copy.setEndpoints(new Point3(start.x - amount * d.x, start.y - amount * d.y, start.z - amount * d.z),
				new Point3(end.x + amount * d.x, end.y + amount * d.y, end.z + amount * d.z), radius);
		copy.setTransform(getTransform());
		return copy;
	}

	/** Brings the shape and the display of the axis up to date after its end points moved. */
	public void update() {
		refreshState(true, true);
	}

	/** Marks what must be done to the axis: with RECALCULATE_SHAPE its shape is out of date. */
	public void setState(MembershipState state, boolean notify) {
		if (state == MembershipState.RECALCULATE_SHAPE) {
			invalidate();
		}
		if (notify) {
			refresh();
		}
	}

	/** The distance from the point to the axis segment, less the radius: negative inside the cylinder. */
	@Override
	public double signedDistance(double x, double y, double z) {
		double dx = end.x - start.x, dy = end.y - start.y, dz = end.z - start.z;
		double lengthSquared = dx * dx + dy * dy + dz * dz;
		double t = lengthSquared == 0 ? 0 : ((x - start.x) * dx + (y - start.y) * dy + (z - start.z) * dz) / lengthSquared;
		t = Math.max(0, Math.min(1, t));
		double px = start.x + t * dx - x, py = start.y + t * dy - y, pz = start.z + t * dz - z;
		return Math.sqrt(px * px + py * py + pz * pz) - radius;
	}

	public double signedDistance(Tuple3d p) {
		return signedDistance(p.x, p.y, p.z);
	}

	/**
	 * Places the axis on the fitted cylinder (values of {@link Kinematics}): its ends are the points
	 * of the fitted axis nearest to the given start and end, its radius the fitted one.
	 */
	public void setParameters(double[] params, Point3 from, Point3 to) {
		Vector3 d = Kinematics.axisDirection(params);
		Point3 base = Kinematics.axisPoint(params);
		setEndpoints(project(base, d, from), project(base, d, to), params[4]);
	}

	private static Point3 project(Point3 base, Vector3 d, Point3 p) {
		double t = (p.x - base.x) * d.x + (p.y - base.y) * d.y + (p.z - base.z) * d.z;
		return new Point3(base.x + t * d.x, base.y + t * d.y, base.z + t * d.z);
	}

	/** Fits a cylinder again to the points of the stores around the axis and moves the axis onto it; null if none fits. */
	public AbstractSimulationConfig refit(List<IndexStore> items, List<AbstractSelection> excluded, boolean forceWrite,
			int thread, Map<Association, Association> link, int revision) {
		Candidate found = ShapeFitter.fitCandidate(getEndpoint(0), getEndpoint(1), radius, getConfig(), items,
				excluded, forceWrite, thread, link, revision);
		if (found == null || found.settings == null) {
			return null;
		}
		setParameters(found.settings.getInitialValues(), found.start, found.end);
		return found.settings;
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		return Math.abs(signedDistance(x, y, z));
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		return signedDistance(x, y, z) <= 0;
	}

	/** The first point of the cylinder's mantle that the ray from the origin along the direction meets; null if none. */
	@Override
	public GeometryRenderer intersect(Point3 origin, Vector3 direction) {
		Vector3 d = getDirection();
		Vector3 ray = new Vector3(direction);
		ray.normalize();
		double rd = ray.dot(d);
		double wx = origin.x - start.x, wy = origin.y - start.y, wz = origin.z - start.z;
		double wd = wx * d.x + wy * d.y + wz * d.z;
		double ax = ray.x - rd * d.x, ay = ray.y - rd * d.y, az = ray.z - rd * d.z;
		double bx = wx - wd * d.x, by = wy - wd * d.y, bz = wz - wd * d.z;
		double a = ax * ax + ay * ay + az * az;
		double b = ax * bx + ay * by + az * bz;
		double disc = b * b - a * (bx * bx + by * by + bz * bz - radius * radius);
		if (a == 0 || disc < 0) {
			return null;
		}
		for (double t : new double[] { (-b - Math.sqrt(disc)) / a, (-b + Math.sqrt(disc)) / a }) {
			double along = wd + t * rd;
			if (t >= 0 && along >= 0 && along <= getLength()) {
				double px = origin.x + t * ray.x, py = origin.y + t * ray.y, pz = origin.z + t * ray.z;
				GeometryRenderer hit = new MutableRenderState();
				hit.vertexStyled((float) px, (float) py, (float) pz, getColor() != null ? getColor().getRGB() : 0);
				hit.normal(Rotation.pack((px - start.x - along * d.x) / radius, (py - start.y - along * d.y) / radius,
						(pz - start.z - along * d.z) / radius, 10));
				return hit;
			}
		}
		return null;
	}

	/**
	 * The axis's scene graph for the view: its centre line between the end points and the circles of its radius
	 * around both ends, placed by the node's transform, in its colour.
	 */
	@Override
	public org.jogamp.java3d.BranchGroup createSceneGraph(Element2 element) {
		org.jogamp.java3d.BranchGroup group = new org.jogamp.java3d.BranchGroup();
		java.awt.Color color = getColor() != null ? getColor() : java.awt.Color.WHITE;
		geometry.Point3f a = startPoint(true), b = new geometry.Point3f(getEndpoint(1, true));
		PolylineRenderer.addLines(group, java.util.Arrays.asList(a, b), color, "", false, false, 0, false, element,
				isActive(), false, null);
		Vector3 d = getDirection(true);
		Vector3 across = new Vector3();
		across.cross(d, Math.abs(d.z) < 0.9 ? new Vector3(0, 0, 1) : new Vector3(1, 0, 0));
		for (geometry.Point3f centre : new geometry.Point3f[] { a, b }) {
			geometry.Point3f[] ring = MeshBuilder.createArcPoints(centre, false, new geometry.Plane(across),
					new geometry.Plane(d), (float) Math.PI, (float) (0.5 * getRadius(true)), Cylinder.SEGMENTS);
			if (ring != null) {
				PolylineRenderer.addLines(group, java.util.Arrays.asList(ring), color, "", false, false, 0, false,
						element, isActive(), false, null);
			}
		}
		return group;
	}

	/** The box around the cylinder of the axis: its end points, grown by the radius on every side. */
	@Override
	public Bounds getBounds() {
		return new Bounds().include(start).include(end).expand(radius);
	}

	/** Whether the other axis lies within this one: both its end points do. */
	public boolean contains(Axis other) {
		Point3 a = other.getEndpoint(0);
		Point3 b = other.getEndpoint(1);
		return containsPoint(a.x, a.y, a.z) && containsPoint(b.x, b.y, b.z);
	}

	/**
	 * The axes that repeat others: each lies within a longer one of the list once that is lengthened at both ends by
	 * {@code factor} times its radius.
	 */
	public static List<Axis> splitAxes(List<Axis> axes, double factor) {
		List<Axis> repeated = new java.util.ArrayList<>();
		for (Axis axis : axes) {
			for (Axis other : axes) {
				if (other != axis && !repeated.contains(other) && other.getLength() >= axis.getLength()
						&& other.grown(factor * other.getRadius()).contains(axis)) {
					repeated.add(axis);
					break;
				}
			}
		}
		return repeated;
	}
}
