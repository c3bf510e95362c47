package unnamed;

import java.awt.Window;

/**
 * Follows which window of a project has the focus, and registers it with
 * the application context while it has it (so that its key filters work).
 */
public class ProjectFocusTracker {
	private final AppContext4 context;
	private Window focused;

	public ProjectFocusTracker(AppContext4 context) {
		this.context = context;
	}

	public void windowFocused(Window window) {
		this.focused = window;
		if (this.context != null) {
			this.context.register(window);
		}
	}

	public void windowUnfocused(Window window) {
		if (this.focused == window) {
			this.focused = null;
		}
		if (this.context != null) {
			this.context.unregister(window);
		}
	}

	public void focusGained(Window window) {
		windowFocused(window);
	}

	public void focusLost(Window window) {
		windowUnfocused(window);
	}
}
