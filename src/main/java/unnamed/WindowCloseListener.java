package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Asks whether the changed preferences are kept when the preferences dialog is closed. */
class WindowCloseListener extends WindowAdapter {
	final PreferencesDialog owner;

	WindowCloseListener(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.confirmClose();
	}
}
