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



}
