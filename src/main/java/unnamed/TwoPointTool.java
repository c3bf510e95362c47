package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/**
 * A tool that takes two picked points and gives the vector from the first to the second.
 */
public class TwoPointTool extends ToolAction {

	@Override
	protected List<ClassListHolder> buildRequirements() {
		return CollectionUtils.toList(new ClassListHolder[] {
				new ClassListHolder(OctreeItem.class, new Message("tool.twoPoints.first"), "first point"),
				new ClassListHolder(OctreeItem.class, new Message("tool.twoPoints.second"), "second point") });
	}

	@Override
	public Message getLabel() {
		return new Message("tool.twoPoints");
	}

	@Override
	public String getDescription() {
		return "The direction from one picked point to another";
	}

	/** @return the position of the picked point with the index, or null while it is not picked */
	public Point3 getPoint(int index) {
		if (index >= history.size() || !(history.get(index) instanceof OctreeItem)) {
			return null;
		}
		geometry.Point2 position = ((OctreeItem) history.get(index)).getPosition();
		return position == null ? null : new Point3(position);
	}

	@Override
	public Object createInput() {
		Point3 start = getPoint(0);
		Point3 end = getPoint(1);
		if (start == null || end == null) {
			return null;
		}
		return Vectors.directionBetween(start, end);
	}
}
