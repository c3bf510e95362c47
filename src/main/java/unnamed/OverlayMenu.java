package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The panel of overlay controls of the settings dialog: lays its rows out along the given
 * orientation and brings them up to date each time it is shown.
 */
public class OverlayMenu extends JPanel {
	private static final long serialVersionUID = 1L;

	final SettingsDialog owner;
	private final Runnable openAction;

	public OverlayMenu(SettingsDialog owner, int orientation, Runnable openAction) {
		this.owner = owner;
		this.openAction = openAction;
		setLayout(new BoxLayout(this, orientation == SwingConstants.VERTICAL ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
	}

	@Override
	public void setVisible(boolean visible) {
		boolean opening = visible && !isVisible();
		super.setVisible(visible);
		if (opening) {
			openAction.run();
		}
	}

	/** Hides the menu. */
	public void closeMenu() {
		setVisible(false);
	}
}
