package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the import dialog the way its cancel does when its window is closed. */
class DialogWindowCloseListener extends WindowAdapter {
	final ImportDialog owner;

	DialogWindowCloseListener(ImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.close();
	}
}
