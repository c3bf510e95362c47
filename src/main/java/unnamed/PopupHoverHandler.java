package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hides the item popup of a task button when the panel under it is pressed.
 */
class PopupHoverHandler extends MouseAdapter {

	final TaskButton owner;

	PopupHoverHandler(TaskButton owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.hidePopup();
	}
}
