package unnamed;

import java.util.List;

import geometry.Plane;
import geometry.Point3f;
import geometry.Transform2;

/**
 * A path a dimension line is drawn at (see {@link DimensionDisplay#createDimension}): its points and the
 * directions of its segments, each set named by a key.
 */
public interface DimensionPath {

	/** The points of the path, moved by the transform unless it is null. */
	List<Point3f> getPoints(String key, Transform2 transform);

	/** The direction of the segment starting at the point with the index, turned by the transform unless it is null. */
	Plane getDirection(String key, int index, Transform2 transform);
}
