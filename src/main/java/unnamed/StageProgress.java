package unnamed;

/**
 * The progress of a job run in stages, each stage a range of the job's percent scale (see
 * {@link ProgressRange}); reporting ends the stage that runs and starts the next one.
 */
public class StageProgress extends CountedProgress {
	private final ProgressRange parent;
	private final ProgressRange[] stages;

	/** The stages of a job that itself runs in the range {@code parent} of a larger job. */
	public StageProgress(ProgressRange parent, ProgressRange[] stages) {
		super(stages.length);
		this.parent = parent;
		this.stages = stages;
	}

	/** The range of the stage that runs now: the last one once all are done. */
	@Override
	public ProgressRange getRange() {
		return stages[Math.min(getIndex(), stages.length - 1)];
	}

	/** The percent reached on the larger job's scale: the stages done, and the steps done in the stage that runs. */
	@Override
	public float getPercent() {
		float percent = isComplete() ? 100f : getRange().getPercent();
		return parent.getFrom() + (parent.getTo() - parent.getFrom()) * percent / 100f;
	}
}
