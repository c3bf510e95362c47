package unnamed;

import app.image.PointType;
import geometry.Point3;
import geometry.Vector3;

/**
 * Which points of a scan a pick or a pass takes, by their quality class; and the conversions
 * between a scan's own frame and the world.
 */
public interface Dataset {
	/** Whether points of this quality class are taken. */
	boolean accept(PointType type);

	/** The world direction in the frame of the scan's project. */
	static Vector3 toLocal(Vector3 direction, Config2 project) {
		Vector3 result = new Vector3(direction);
		if (project != null && project.isReady()) {
			project.getTransform(true).transform(result);
		}
		return result;
	}

	/** The point of the scan's project frame in the world. */
	static Point3 toGlobal(Point3 point, Config2 project) {
		return ColorScale.project(point, project);
	}
}
