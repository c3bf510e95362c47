package unnamed;

/**
 * The progress panel that a window keeps for its long-running parts: a status text, a bar and
 * a busy (indeterminate) state.
 */
public class Cancellation extends ProgressPanel {

	public void setStatusText(String text) {
		setText(text);
	}

	public void setBusy(boolean busy) {
		setIndeterminate(busy);
	}
}
