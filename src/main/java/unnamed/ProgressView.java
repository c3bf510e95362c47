package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The running tasks of the session and the message shown last, as the status bar shows them. */
public class ProgressView {
	private final List<ProgressItem> items = new ArrayList<>();
	private StatusMessage message;

	public synchronized void add(ProgressItem item) {
		this.items.add(item);
	}

	/** Ends the task: it leaves the list and the message stands in its place. */
	public synchronized void finish(ProgressItem item, StatusMessage message) {
		this.items.remove(item);
		this.message = message;
	}

	/** Shows the message, in the status bar and the log. */
	public synchronized void show(StatusMessage message) {
		this.message = message;
		Log.Log.info(message.getText());
	}

	/**
	 * Shows the text; after {@code seconds} (when positive) the {@code previous} text, if any, is shown
	 * again in its place.
	 */
	public synchronized void add(Message text, int seconds, Message previous) {
		StatusMessage shown = new StatusMessage(this);
		shown.setText(text.toString());
		show(shown);
		if (seconds > 0) {
			java.util.Timer timer = new java.util.Timer(true);
			timer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
					restore(shown, previous);
					timer.cancel();
				}
			}, seconds * 1000L);
		}
	}

	private synchronized void restore(StatusMessage shown, Message previous) {
		if (this.message != shown) {
			return; // another message came since
		}
		StatusMessage back = new StatusMessage(this);
		back.setText(previous == null ? "" : previous.toString());
		this.message = back;
	}

	public synchronized StatusMessage getMessage() {
		return this.message;
	}
}
