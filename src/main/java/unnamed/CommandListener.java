package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The action of an item picker's help button: shows the picker's help text.
 */
class CommandListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final ItemPickerDialog dialog;

	CommandListener(ItemPickerDialog dialog, String label) {
		super(label);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		JOptionPane.showMessageDialog(this.dialog, this.dialog.buildDescription());
	}
}
