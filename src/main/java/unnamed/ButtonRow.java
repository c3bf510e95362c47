package unnamed;

import javax.swing.JButton;

/** One row of a {@link GridPanel}: the texts of its five cells and the button drawn beside them. */
public class ButtonRow {
	final GridPanel owner;
	final String[] cells = new String[5];
	JButton button;

	ButtonRow(GridPanel owner) {
		this.owner = owner;
	}
}
