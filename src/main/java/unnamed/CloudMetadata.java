package unnamed;

import java.util.List;

/**
 * The points of a cloud that the fits of a job loaded and share: they stay in memory until the job flushes them.
 */
public class CloudMetadata extends Association {

	public CloudMetadata(List<? extends ColoredPoint> points) {
		super(points);
	}

	/** Releases the points: the job is done with them. */
	public void flush() {
		release();
	}
}
