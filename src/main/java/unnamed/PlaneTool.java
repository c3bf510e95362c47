package unnamed;

import java.util.List;

import geometry.Plane;
import geometry.Point2;
import geometry.Vector3;

/**
 * A tool that takes three picked points and gives the normal of the plane through them.
 */
public class PlaneTool extends ToolAction {

	@Override
	protected List<ClassListHolder> buildRequirements() {
		return CollectionUtils.toList(new ClassListHolder[] {
				new ClassListHolder(OctreeItem.class, new Message("tool.plane.first"), "first point"),
				new ClassListHolder(OctreeItem.class, new Message("tool.plane.second"), "second point"),
				new ClassListHolder(OctreeItem.class, new Message("tool.plane.third"), "third point") });
	}

	@Override
	public Message getLabel() {
		return new Message("tool.plane");
	}

	@Override
	public String getDescription() {
		return "The normal of the plane through three picked points";
	}

	/** @return the unit normal of the plane through the three points, or null when they lie on a line */
	@Override
	public Object createInput() {
		Point2[] points = new Point2[3];
		for (int i = 0; i < points.length; i++) {
			if (i >= history.size() || !(history.get(i) instanceof OctreeItem)) {
				return null;
			}
			points[i] = ((OctreeItem) history.get(i)).getPosition();
			if (points[i] == null) {
				return null;
			}
		}
		Vector3 normal = Vectors.cross(Vectors.directionBetween(points[0], points[1]), Vectors.directionBetween(points[0], points[2]));
		if (normal.lengthSquared() == 0) {
			return null;
		}
		normal.normalize();
		return new Plane(normal);
	}
}
