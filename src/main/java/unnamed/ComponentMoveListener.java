package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Draws the scene view dialog's viewer anew when the dialog is moved or resized. */
class ComponentMoveListener extends ComponentAdapter {
	final SceneViewDialog owner;

	ComponentMoveListener(SceneViewDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		owner.refreshViewer();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.refreshViewer();
	}
}
