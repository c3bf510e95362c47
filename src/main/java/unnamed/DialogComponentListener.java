package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Takes the watched folder of the settings into the import dialog when it is shown. */
class DialogComponentListener extends ComponentAdapter {
	final ImportDialog owner;

	DialogComponentListener(ImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.loadDefaultPath();
	}
}
