package unnamed;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A panel with an area for option panels (shown or hidden by check boxes)
 * and two windows of its own that its buttons show.
 */
public class ProfilePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final JPanel panelArea = new JPanel();
	final JDialog panelWindow = new JDialog();
	final JDialog otherPanelWindow = new JDialog();

	public ProfilePanel() {
		add(this.panelArea);
	}
}
