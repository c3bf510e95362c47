package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Puts the focus in the text field when the input dialog is shown.
 */
class InputDialogComponentListener extends ComponentAdapter {
	final InputDialog owner;

	InputDialogComponentListener(InputDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.textField.requestFocusInWindow();
	}
}
