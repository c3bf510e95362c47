package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the scene view dialog the way its close action does when the user closes its window. */
class WindowStateListener extends WindowAdapter {
	final SceneViewDialog owner;

	WindowStateListener(SceneViewDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.closeDialog();
	}
}
