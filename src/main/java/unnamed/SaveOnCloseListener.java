/*
 * On close, saves the frame's current content to its file when the saved flag is false and a file
 * is set, then disposes the frame.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SaveOnCloseListener extends WindowAdapter {
	final SaveableFrame owner;

	SaveOnCloseListener(SaveableFrame owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent ev) {
		if (!owner.saved && owner.file != null) {
			owner.save(owner.file, owner.content());
		}
		owner.dispose();
	}
}
