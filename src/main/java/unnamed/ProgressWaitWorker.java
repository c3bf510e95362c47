/*
 * Background task that simulates timed work, advancing one step per delay until the step count is
 * reached or it is cancelled, supporting pause, and returning delayMillis times steps.
 */
package unnamed;

import javax.swing.JTable;

public class ProgressWaitWorker extends ProgressWorker {
	private int delayMillis;
	private int steps;

	public ProgressWaitWorker(ProgressPanel listener, int delayMillis, int steps, JTable table, int buttonType) {
		super(listener);
		this.delayMillis = delayMillis;
		this.steps = steps;
		// Sets the inherited pausable flag; while isPaused reports true, no step is taken and the
		// loop waits one second per round.
		this.pausable = true;
	}

	@Override
	public Integer doInBackground() {
		String[] stringTable = ProgressWorker.getStringTable();
		super.doInBackground();

		int progress = 0;
		// without a string table the end condition is checked before the first step
		boolean check = (stringTable == null);
		while (true) {
			if (check && (progress >= steps || isCancelled())) {
				return delayMillis * steps;
			}
			check = true;

			if (!isPaused()) {
				progress += 1;
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException ignore) {
					// Without a string table an interrupt ends the task at once with the same
					// result as normal completion.
					if (stringTable == null) {
						return delayMillis * steps;
					}
				}
				// Integer division runs before the float cast: with 3 steps, step 1 reports 33.0
				// rather than 33.33.
				this.updateProgress((float) (100 * progress / steps));
				if (stringTable == null) {
					continue;
				}
			}

			// paused: wait a second before checking again
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException ignore) {
				Log.logger.debug(Log.getStackTrace(ignore));
			}
		}
	}
}
