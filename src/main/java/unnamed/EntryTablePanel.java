package unnamed;

import javax.swing.JPanel;

/**
 * A table panel with an option panel whose column panels check boxes show
 * or hide.
 */
public class EntryTablePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final JPanel optionPanel = new JPanel();

	public EntryTablePanel() {
		add(this.optionPanel);
	}
}
