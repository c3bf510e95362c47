package unnamed;

/** A message that the progress view of the session shows when a task ends. */
public class StatusMessage {
	private final ProgressView view;
	private String text = "";

	public StatusMessage(ProgressView view) {
		this.view = view;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
