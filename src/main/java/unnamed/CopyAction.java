package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Copies the selected rows of the focused table to the clipboard. */
class CopyAction extends AbstractAction {
	final AppContext frame;

	CopyAction(AppContext frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (focused instanceof JComponent) {
			TransferHandler.getCopyAction().actionPerformed(new ActionEvent(focused, ActionEvent.ACTION_PERFORMED, (String) getValue(NAME)));
		}
	}
}
