package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Pastes the clipboard into the focused component. */
class PasteAction extends AbstractAction {
	final AppContext frame;

	PasteAction(AppContext frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (focused instanceof JComponent) {
			TransferHandler.getPasteAction().actionPerformed(new ActionEvent(focused, ActionEvent.ACTION_PERFORMED, (String) getValue(NAME)));
		}
	}
}
