package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Joins two runs of points end to end where one goes on where the other stops. */
public final class Joiner {

	private Joiner() {
	}

	/**
	 * The points of both runs as one path, joined at the pair of ends that lie at most {@code maxGap}
	 * apart and whose outward directions face each other best; the alignment (the cosine between the
	 * first run's outward direction and the reverse of the second's) must reach {@code minScore}.
	 *
	 * @return the joined points, or null when no pair of ends qualifies
	 */
	public static List<Point3> join(Cluster first, Cluster second, double minScore, double maxGap) {
		List<Point3> a = first.getPoints();
		List<Point3> b = second.getPoints();
		if (a.size() < 2 || b.size() < 2 || first == second) {
			return null;
		}
		double best = Double.NEGATIVE_INFINITY;
		int bestA = -1;
		int bestB = -1;
		for (int endA = 0; endA < 2; endA++) {
			for (int endB = 0; endB < 2; endB++) {
				Point3 tipA = tip(a, endA);
				Point3 tipB = tip(b, endB);
				if (tipA.distance(tipB) > maxGap) {
					continue;
				}
				Vector3 outA = Vectors.direction(behind(a, endA), tipA);
				Vector3 outB = Vectors.direction(behind(b, endB), tipB);
				double score = -Vectors.dot(outA, outB);
				if (score > best) {
					best = score;
					bestA = endA;
					bestB = endB;
				}
			}
		}
		if (bestA < 0 || best < minScore) {
			return null;
		}
		List<Point3> joined = new ArrayList<>(a);
		if (bestA == 0) {
			Collections.reverse(joined);
		}
		List<Point3> rest = new ArrayList<>(b);
		if (bestB == 1) {
			Collections.reverse(rest);
		}
		if (joined.get(joined.size() - 1).equals(rest.get(0))) {
			rest.remove(0);
		}
		joined.addAll(rest);
		return joined;
	}

	private static Point3 tip(List<Point3> points, int end) {
		return points.get(end == 0 ? 0 : points.size() - 1);
	}

	private static Point3 behind(List<Point3> points, int end) {
		return points.get(end == 0 ? 1 : points.size() - 2);
	}
}
