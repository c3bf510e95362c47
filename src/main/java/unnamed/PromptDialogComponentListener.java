package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Gives the text field of a prompt dialog the focus each time the dialog is shown.
 */
class PromptDialogComponentListener extends ComponentAdapter {
	final PromptDialog owner;

	PromptDialogComponentListener(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		this.owner.textField.requestFocusInWindow();
	}
}
