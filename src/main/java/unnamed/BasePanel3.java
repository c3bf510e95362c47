package unnamed;

import javax.swing.JPanel;

/**
 * Base of the tool bars and option panels of the main window: holds the shared panel context and
 * the row height (the size of the buttons) the panel was made for. A subclass builds its controls
 * in its constructor and shows or hides them again when the state of the application changes.
 */
public abstract class BasePanel3 extends JPanel {
	private static final long serialVersionUID = 1L;

	private static boolean errorState;
	private static boolean alternateFlow;
	private static boolean touchMode;

	protected final PanelContext listener;
	private final int rowHeight;

	protected BasePanel3(PanelContext context, int rowHeight) {
		this.listener = context;
		this.rowHeight = rowHeight;
	}

	public static boolean isErrorState() {
		return errorState;
	}

	public static void setErrorState(boolean state) {
		errorState = state;
	}

	public static boolean isTouchMode() {
		return touchMode;
	}

	public static boolean isAlternateFlow() {
		return alternateFlow;
	}

	public static boolean isStandardFlow() {
		return !alternateFlow;
	}

	/** The size of the panel's buttons and rows; the subclasses ask for it under their own names. */
	public int getRowHeight() {
		return rowHeight;
	}

	public int getButtonMargin() {
		return rowHeight;
	}

	public int getIconSize() {
		return rowHeight;
	}

	public int getButtonContext() {
		return rowHeight;
	}

	/** The action command of the panel's buttons: the name of the panel. */
	public String getButtonSize() {
		return getName();
	}

	public String getButtonLabel() {
		return getName();
	}

	public String getButtonGroup() {
		return getName();
	}

	public String getButtonStyle() {
		return getName();
	}

	public AppContext2 getController() {
		return listener.getController();
	}

	public AppContext4 getContext() {
		return listener.getContext();
	}

	/** What the panel belongs to: the shared panel context, which opens the panel's dialogs. */
	public PanelContext getHost() {
		return listener;
	}

	/**
	 * Builds the panel's controls, from its constructor; false when there is nothing to show. The
	 * subclasses build under the name that fits them.
	 */
	public boolean buildControls() {
		return false;
	}

	public boolean buildToolbar() {
		return buildControls();
	}

	public boolean initComponents() {
		return buildControls();
	}

	public boolean initialize() {
		return buildControls();
	}

	/** Shows or hides the panel's controls again after the state of the application changed. */
	public boolean refreshState() {
		return updateVisibility();
	}

	public boolean updateVisibility() {
		return false;
	}

	/** The font of the buttons' texts on a touch screen. */
	protected static final java.awt.Font touchFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 14);

	/**
	 * The split of the main window the panel works on: the one it stands in, else the first one of the main
	 * window; null when there is none.
	 */
	public javax.swing.JSplitPane getSplitPane() {
		java.awt.Container split = javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JSplitPane.class, this);
		if (split != null) {
			return (javax.swing.JSplitPane) split;
		}
		javax.swing.JFrame frame = listener == null ? null : listener.getFrame();
		return frame == null ? null : findSplit(frame.getContentPane());
	}

	private static javax.swing.JSplitPane findSplit(java.awt.Container container) {
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof javax.swing.JSplitPane) {
				return (javax.swing.JSplitPane) component;
			}
			if (component instanceof java.awt.Container) {
				javax.swing.JSplitPane split = findSplit((java.awt.Container) component);
				if (split != null) {
					return split;
				}
			}
		}
		return null;
	}

	/** Shows the state in a toggle button: selected or not, and shown or hidden. */
	protected void updateToggle(javax.swing.AbstractButton button, boolean selected, boolean visible) {
		button.setSelected(selected);
		button.setVisible(visible);
	}
}
