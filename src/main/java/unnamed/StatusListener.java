package unnamed;

/** Shows the state of a running task: a status text and the part done, from 0 to 1. */
public interface StatusListener {

	void setStatus(String status);

	void setProgress(double fraction);

	void hideWindow();

	default void setText(String text) {
		setStatus(text);
	}

	default void update(double fraction) {
		setProgress(fraction);
	}
}
