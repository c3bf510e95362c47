package unnamed;

/**
 * A share of a job's percent scale, from {@code from} to {@code to}, with the progress that counts
 * the steps done in it.
 */
public class ProgressRange {
	private final float from;
	private final float to;
	private final CountedProgress tracker;

	public ProgressRange(float from, float to) {
		this(from, to, 1);
	}

	/** A range of the scale whose work is done in {@code steps} steps. */
	public ProgressRange(float from, float to, int steps) {
		this.from = from;
		this.to = to;
		this.tracker = new CountedProgress(steps);
	}

	public float getFrom() {
		return from;
	}

	public float getTo() {
		return to;
	}

	/** The progress of the steps done in this range. */
	public CountedProgress getTracker() {
		return tracker;
	}

	/** The percent of the whole job reached: the part of the range that the tracker has done. */
	public float getPercent() {
		return from + (to - from) * tracker.getPercent() / 100f;
	}
}
