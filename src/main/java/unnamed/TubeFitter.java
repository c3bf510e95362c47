package unnamed;

import geometry.Point3;

import java.util.List;
import java.util.Map;

/** Fits the radius of a tube to the points around its path. */
public final class TubeFitter {

	private TubeFitter() {
	}

	/**
	 * Fits a cylinder to the points of the stores around each segment of the tube's path and gives the
	 * tube the mean fitted radius that the range accepts.
	 *
	 * @return the number of segments fitted, or -1 when none could be
	 */
	public static int fit(Cluster tube, List<AbstractSelection> excluded, List<IndexStore> items,
			boolean forceWrite, int thread, String debugName, ToleranceRange range, Map<Association, Association> link,
			int revision, boolean notify, boolean update, boolean commit, ProgressPanel progress) {
		List<Point3> path = tube.getPoints();
		double sum = 0;
		int fitted = 0;
		for (int i = 1; i < path.size(); i++) {
			Candidate found = ShapeFitter.fitCandidate(path.get(i - 1), path.get(i), tube.getRadius(), tube.getConfig(),
					items, excluded, forceWrite, thread, link, revision);
			double r = found == null || found.settings == null ? Double.NaN : found.settings.getInitialValues()[4];
			if (!Double.isNaN(r) && (range == null || range.isAccepted(r))) {
				sum += r;
				fitted++;
			}
		}
		if (fitted == 0) {
			return -1;
		}
		tube.setRadius(sum / fitted);
		if (commit) {
			tube.commit();
		}
		if (notify) {
			tube.fireChange(Change.RECALCULATE_SHAPE, update);
		}
		return fitted;
	}
}
