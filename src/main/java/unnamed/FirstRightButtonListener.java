package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the hand cursor over a button of the zoom panel, and the view's own cursor again when the mouse leaves. */
class FirstRightButtonListener extends MouseAdapter {
	final ZoomPanel owner;

	FirstRightButtonListener(ZoomPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.setHandCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.clearState();
	}
}
