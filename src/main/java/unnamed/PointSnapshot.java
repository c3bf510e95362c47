package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The points of a shape as they were at one moment, kept to compare with after an edit. */
public class PointSnapshot<T> {
	private final List<T> points;

	public PointSnapshot(List<T> points) {
		this.points = Collections.unmodifiableList(new ArrayList<>(points));
	}

	public List<T> getPoints() {
		return points;
	}

	public int size() {
		return points.size();
	}
}
