package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Runs the filter of the import dialog once its window has opened, so that its lists are filled. */
class DialogWindowListener2 extends WindowAdapter {
	final ImportDialog owner;

	DialogWindowListener2(ImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		owner.runImport();
	}
}
