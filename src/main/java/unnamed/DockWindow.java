package unnamed;

import java.awt.Frame;
import java.awt.Window;

/**
 * The window that holds the dock of a main window: it is brought into a state (shown or hidden) and to the front.
 */
public class DockWindow {
	/** The dock is hidden. */
	public static final int HIDDEN = 0;
	/** The dock is shown. */
	public static final int SHOWN = 1;

	private final Window window;
	private int state = SHOWN;

	public DockWindow(Window window) {
		this.window = window;
	}

	public int getState() {
		return this.state;
	}

	/** Shows ({@link #SHOWN}) or hides ({@link #HIDDEN}) the dock; returns this window for chaining. */
	public DockWindow setState(int state) {
		this.state = state;
		if (this.window != null) {
			if (state == SHOWN && this.window instanceof Frame && ((Frame) this.window).getState() == Frame.ICONIFIED) {
				((Frame) this.window).setState(Frame.NORMAL);
			}
			this.window.setVisible(state == SHOWN);
		}
		return this;
	}

	/** Brings the dock to the front and gives it the focus. */
	public void activate() {
		if (this.window != null && this.window.isVisible()) {
			this.window.toFront();
			this.window.requestFocus();
		}
	}
}
