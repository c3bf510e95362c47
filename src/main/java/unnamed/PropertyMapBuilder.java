package unnamed;

import geometry.Point2;
import geometry.Point3;

/**
 * Builds the values a dialog shows for a point of a project: the point in the project's own frame and the
 * project's name.
 */
final class PropertyMapBuilder {

	static final String X = "x";
	static final String Y = "y";
	static final String Z = "z";
	static final String PROJECT = "project";

	private PropertyMapBuilder() {
	}

	/** The values for the world point in the project; null without a point. */
	static PropertyMap build(Point2 point, Config2 project) {
		if (point == null) {
			return null;
		}
		Point3 local = new Point3(point.x, point.y, point.z);
		if (project != null) {
			local = project.transformPoint(local, false);
		}
		PropertyMap values = new PropertyMap();
		values.put(X, local.x);
		values.put(Y, local.y);
		values.put(Z, local.z);
		if (project != null) {
			values.put(PROJECT, project.getName());
		}
		return values;
	}
}
