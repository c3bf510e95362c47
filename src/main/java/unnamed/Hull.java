package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;

/**
 * Puts the geometry of the scene's nodes into the shapes that draw them.
 */
public final class Hull {
	private Hull() {
	}

	/** Names the shape, so that it can be told apart in the scene graph. */
	public static void setLabel(Shape3D shape, String label) {
		shape.setName(label);
	}

	/**
	 * Replaces the geometry of the shape by the given one: a single geometry, or the geometries of a
	 * collection (its other elements are skipped). A null geometry leaves the shape empty.
	 */
	public static void setGeometry(Shape3D shape, Object geometry) {
		shape.removeAllGeometries();
		if (geometry instanceof Geometry) {
			shape.addGeometry((Geometry) geometry);
		} else if (geometry instanceof Iterable) {
			for (Object part : (Iterable<?>) geometry) {
				if (part instanceof Geometry) {
					shape.addGeometry((Geometry) part);
				}
			}
		}
	}

	/**
	 * The geometries of the named model, a Wavefront OBJ resource on the class path; null when there is no such
	 * resource or it cannot be read.
	 */
	public static List<Geometry> load(String name) {
		URL url = name == null ? null : Hull.class.getResource(name.startsWith("/") ? name : "/" + name);
		if (url == null) {
			return null;
		}
		try {
			List<Geometry> geometries = new ArrayList<>();
			Iterator<Node> nodes = new ObjectFile(ObjectFile.RESIZE).load(url).getSceneGroup().getAllChildren();
			while (nodes.hasNext()) {
				Node node = nodes.next();
				if (node instanceof Shape3D) {
					Iterator<Geometry> parts = ((Shape3D) node).getAllGeometries();
					while (parts.hasNext()) {
						geometries.add(parts.next());
					}
				}
			}
			return geometries;
		} catch (Exception e) {
			Log.Log.error(e.getMessage());
			return null;
		}
	}

	/** A shape of the given geometry (see {@link #setGeometry}) drawn with the given appearance. */
	public static Shape3D createShape(Object geometry, Appearance appearance) {
		Shape3D shape = new Shape3D();
		setGeometry(shape, geometry);
		shape.setAppearance(appearance);
		return shape;
	}

	/** The flat polygon through the points, in their order, as a fan of triangles; null for fewer than three points. */
	public static org.jogamp.java3d.GeometryArray build(geometry.Point3f[] points) {
		if (points == null || points.length < 3) {
			return null;
		}
		org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(points.length,
				org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { points.length });
		fan.setCoordinates(0, points);
		return fan;
	}

	/**
	 * The convex hull of the corners, taken in the plane they lie in, as a mesh of one polygon whose vertices are
	 * the corners; placed by the transform when one is given. Null for fewer than three corners or corners on a line.
	 */
	public static Mesh build(List<geometry.Point3> corners, geometry.Transform placement) {
		geometry.Vector3 normal = PolygonTools.computeNormal(corners);
		if (normal == null) {
			return null;
		}
		geometry.Point3 center = PolygonTools.computeCenter(corners);
		BaseElement frame = new BaseElement();
		frame.setAxisCoords(normal.x, normal.y, normal.z, false);
		frame.setOriginCoords(center.x, center.y, center.z);
		int n = corners.size();
		double[][] uv = new double[n][];
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			geometry.Point3 p = corners.get(i);
			uv[i] = new double[] { frame.projectU(p.x, p.y, p.z), frame.projectV(p.x, p.y, p.z) };
			order.add(i);
		}
		order.sort((a, b) -> uv[a][0] != uv[b][0] ? Double.compare(uv[a][0], uv[b][0]) : Double.compare(uv[a][1], uv[b][1]));
		// monotone chain: lower hull, then upper hull, counterclockwise
		int[] hull = new int[2 * n];
		int k = 0;
		for (int pass = 0; pass < 2; pass++) {
			int start = k;
			for (int j = 0; j < n; j++) {
				int i = order.get(pass == 0 ? j : n - 1 - j);
				while (k >= start + 2 && cross(uv[hull[k - 2]], uv[hull[k - 1]], uv[i]) <= 0) {
					k--;
				}
				hull[k++] = i;
			}
			k--;
		}
		if (k < 3) {
			return null;
		}
		IndexGroup face = new IndexGroup();
		for (int i = 0; i < k; i++) {
			face.addPrimary(hull[i]);
		}
		MeshGroup group = new MeshGroup("hull");
		group.addEntry(face);
		Mesh mesh = new Mesh("hull");
		mesh.vertices = corners.toArray(new geometry.Point3[0]);
		mesh.groups = new ArrayList<>();
		mesh.groups.add(group);
		if (placement != null) {
			mesh.setTransform(placement);
		}
		return mesh;
	}

	private static double cross(double[] o, double[] a, double[] b) {
		return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
	}

	/** The twelve edges of a box of the given size about the origin, as lines of the given color. */
	public static List<Geometry> createGeometry(double size, java.awt.Color color) {
		double h = 0.5 * size;
		org.jogamp.java3d.LineArray lines = new org.jogamp.java3d.LineArray(24,
				org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.COLOR_3);
		org.jogamp.vecmath.Color3f c = new org.jogamp.vecmath.Color3f(color.getRed() / 255f, color.getGreen() / 255f,
				color.getBlue() / 255f);
		int v = 0;
		for (int axis = 0; axis < 3; axis++) {
			for (int corner = 0; corner < 4; corner++) {
				double[] from = new double[3];
				from[axis] = -h;
				from[(axis + 1) % 3] = (corner & 1) == 0 ? -h : h;
				from[(axis + 2) % 3] = (corner & 2) == 0 ? -h : h;
				double[] to = from.clone();
				to[axis] = h;
				lines.setCoordinate(v, from);
				lines.setColor(v++, c);
				lines.setCoordinate(v, to);
				lines.setColor(v++, c);
			}
		}
		List<Geometry> geometries = new ArrayList<>();
		geometries.add(lines);
		return geometries;
	}

	/** Makes the geometries the shape's geometry (see {@link #setGeometry}). */
	public static void applyGeometry(Shape3D shape, List<Geometry> geometries) {
		setGeometry(shape, geometries);
	}



}
