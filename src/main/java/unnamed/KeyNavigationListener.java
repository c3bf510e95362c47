package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyNavigationListener implements KeyListener {

	final SpinnerEditor owner;

	KeyNavigationListener(final SpinnerEditor Owner) {
		super();
		owner = Owner;
	}

	@Override
	public void keyTyped(final KeyEvent e) {
		this.handleKey(e);
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		this.handleKey(e);
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		this.handleKey(e);
	}

	/** Handles key events by customizing behavior based
	 *  on the specific key accepted.
	 *
	 *  @param e {@link KeyEvent} */
	private void handleKey(final KeyEvent e) {
		/* When the marker is absent, shift+tab also moves the focus forward again */
		final String marker = LabelBuilder.getMarker();
		final int keyCode = e.getKeyCode();
		final boolean up = (keyCode == KeyEvent.VK_UP);
		final boolean down = (keyCode == KeyEvent.VK_DOWN);
		final boolean arrow = (up || down);
		double step = (down ? -1 : 1);

		/* Control gives a finer step, shift a coarser one */
		if (e.isControlDown()) {
			step = step / 10.0;
		}
		if (e.isShiftDown()) {
			step = step * 10.0;
		}

		final int id = (e.getID());
		final boolean received = (id == KeyEvent.KEY_PRESSED);
		final boolean escape = ((keyCode == KeyEvent.VK_ESCAPE) || ((keyCode == KeyEvent.VK_Z) && (e.isControlDown())));
		final boolean reset = (escape && (id == KeyEvent.KEY_RELEASED));
		final boolean enter = (id == KeyEvent.KEY_RELEASED) && ((keyCode == KeyEvent.VK_ENTER) || (keyCode == KeyEvent.VK_TAB));
		final boolean shift = ((keyCode == KeyEvent.VK_TAB) && (e.isShiftDown()));
		final boolean esc_f = (id == KeyEvent.KEY_RELEASED && keyCode == KeyEvent.VK_ESCAPE);

		if (arrow) {
			e.consume();
			if (received) {
				/* Step the value by the computed amount */
				(SpinnerEditor.getSpinner(owner)).applyDoubleValue(step);
			}
		}

		if (reset) {
			(SpinnerEditor.getSpinner(owner)).setValue((SpinnerEditor.getSpinner(owner)).getNumberModel().getFallback());
		}
		if (enter) {
			/* Puts focus to the next element when pressing enter/tab
			 * and puts focus to the previous element when pressing
			 * shift+tab. */
			if (shift) {
				owner.transferFocusBackward();
				if (marker == null) {
					owner.transferFocus();
				}
			} else {
				owner.transferFocus();
			}
		}
		if (esc_f) {
			/* Escape hands the focus to the parent component */
			(owner.getParent()).requestFocusInWindow();
		}
	}
}
