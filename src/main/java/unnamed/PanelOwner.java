package unnamed;

import javax.swing.JPanel;

/**
 * A panel that follows when it is shown.
 */
class PanelOwner extends JPanel {
	private static final long serialVersionUID = 1L;

	PanelOwner() {
		addComponentListener(new ComponentShownAdapter(this));
	}
}
