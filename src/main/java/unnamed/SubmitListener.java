package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The action of a schedule window's help button: shows the window's help text.
 */
class SubmitListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final ScheduleFrame dialog;

	SubmitListener(ScheduleFrame dialog, String label) {
		super(label);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		JOptionPane.showMessageDialog(this.dialog, this.dialog.buildLabelText());
	}
}
