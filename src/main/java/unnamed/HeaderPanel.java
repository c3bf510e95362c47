package unnamed;

import javax.swing.JPanel;

/** The strip at the top of a dialog. */
class HeaderPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** @param opaque whether the strip paints its background */
	HeaderPanel(boolean opaque) {
		setOpaque(opaque);
	}
}
