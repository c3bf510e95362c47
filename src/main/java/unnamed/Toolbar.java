package unnamed;

import javax.swing.JToolBar;

/**
 * A tool bar with an action of its own, which a key or a menu entry can set off through
 * {@link #trigger()}.
 */
public class Toolbar extends JToolBar {
	private static final long serialVersionUID = 1L;

	private final Runnable action;

	public Toolbar(String name, Runnable action) {
		super(name);
		this.action = action;
	}

	/** Runs the action of the tool bar. */
	public void trigger() {
		if (action != null) {
			action.run();
		}
	}
}
