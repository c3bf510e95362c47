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

	public synchronized StatusMessage getMessage() {
		return this.message;
	}
}
