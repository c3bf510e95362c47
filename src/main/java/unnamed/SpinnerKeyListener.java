package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Applies the step typed into the field of the transform panel when Enter is pressed. */
class SpinnerKeyListener extends KeyAdapter {
	final TransformPanel owner;

	SpinnerKeyListener(TransformPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.applyTransform(+1);
		}
	}
}
