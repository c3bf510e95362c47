package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Brings the summary of the import dialog up to date as the user types paths into its field. */
class Loader2 extends KeyAdapter {
	final ImportFilesDialog owner;

	Loader2(ImportFilesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.updateSummary();
	}
}
