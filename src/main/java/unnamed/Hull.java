package unnamed;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;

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
}
