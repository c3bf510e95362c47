/*
 * Background task that releases one target from an image cache, then requests garbage collection
 * when free heap is below a fifth of the maximum, publishing 0 and 100 percent around the work.
 */
package unnamed;

public class MemoryCleanWorker extends ProgressWorker {
	private String target = null;
	private ImageCache cleaner = null;

	public MemoryCleanWorker(String target, ImageCache cleaner, ProgressPanel listener) {
		super(listener);
		this.target = target;
		this.cleaner = cleaner;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();

		int[] stringTable = LoadTask.getToken();

		int progress = 0;
		publish(Math.min(progress, 100));
		cleaner.release(target);

		Runtime runtime = Runtime.getRuntime();
		long maximum = runtime.maxMemory();
		runtime.totalMemory();
		// Example: with a 1000 MB maximum and 150 MB free, 150 is below 200, so gc runs and the
		// new free amount is logged.
		if (runtime.freeMemory() < .2 * maximum) {
			runtime.gc();
			Log.logger.debug(logPrefix + runtime.freeMemory());
		}

		publish(Math.min(100, 100)); // 100%
		if (stringTable != null) {
			ObservableNode.setPool(new ObservableNode[5]);
		}
		return null;
	}

	private static final String logPrefix = "".intern();
}
