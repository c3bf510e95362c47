package unnamed;

/**
 * The progress of the job a {@link ProgressWorker} runs: it counts the job's steps and
 * is the step that its own progress follows.
 */
public abstract class Task extends AbstractProgress implements ProgressStep {

	@Override
	public AbstractProgress getProgress() {
		return self();
	}
}
