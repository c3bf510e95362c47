package unnamed;

/** Told when the user closes a window, to act on what was chosen in it. */
public interface WindowExitListener {
	void exitWindowAction();
}
