package unnamed;

import geometry.Direction;
import geometry.Point2;
import geometry.Point3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Builds a run ({@link Cluster}) from a point along a direction through the points of a model. */
final class Builder {

	private Builder() {
	}

	/**
	 * A straight run from the start along the direction over the length, in the given number of steps,
	 * as thick as one step. The model points it passes are stored as its association under 0. A
	 * standalone run is added to the group at once; otherwise the caller attaches it. With a folder, the
	 * run's report (and the list of its segments) is written there, named after its label.
	 */
	static Cluster build(Point2 start, Direction direction, double length, GroupModel model, int steps,
			String folder, String label, Map<Integer, Association> associations, boolean standalone, Group2 group) {
		if (start == null || direction == null || length <= 0.0 || direction.length() == 0.0) {
			return null;
		}
		Direction unit = new Direction(direction);
		unit.normalize();
		int count = Math.max(1, steps);
		List<Point3> path = new ArrayList<>();
		for (int i = 0; i <= count; i++) {
			path.add(Vectors.translate(new Point3(start), unit, length * i / count));
		}
		Cluster run = new Cluster(group != null ? group.getContext() : null, model.getConfig());
		run.setPoints(path);
		run.setRadius(length / count);
		run.setLabel(label);
		List<ColoredPoint> hits = model.collectCandidates(run, p -> p);
		if (associations != null && !hits.isEmpty()) {
			associations.put(0, new Association(hits));
		}
		if (standalone && group != null) {
			run.addTo(group, null, true, true, false, true);
		}
		if (folder != null) {
			FileExporter.writeFullReport(new java.io.File(folder, label + "." + FileExporter.DEFAULT.getExtension()), run,
					run.getConfig().getTransform(false));
		}
		return run;
	}
}
