package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the language dialog's window cancels the choice. */
class DialogWindowListener extends WindowAdapter {
	final LanguageDialog owner;

	DialogWindowListener(LanguageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.cancel();
	}
}
