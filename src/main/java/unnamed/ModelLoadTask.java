package unnamed;

/**
 * Starts a task runner's first group of tasks; run on the event thread.
 */
class ModelLoadTask implements Runnable {
	private final TaskRunner runner;

	ModelLoadTask(TaskRunner runner) {
		this.runner = runner;
	}

	@Override
	public void run() {
		runner.runFirst();
	}
}
