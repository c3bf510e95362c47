/*
 * Key filter that rejects every key event and repeat, and accepts a pointer event only when it is
 * not yet handled and matches the owner's dragging value.
 */
package unnamed;

import java.awt.event.KeyEvent;

class KeyEventFilter implements KeyFilter {

	final RobotDragListener owner;

	KeyEventFilter(final RobotDragListener Owner) {
		super();
		owner = Owner;
	}

	/** {@inheritDoc} */
	@Override
	public boolean matches(final KeyEvent e) {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean allowsRepeat() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean matchesEvent(final PointerEvent p) {
		if (!((p.isHandled()))) {
			return p.matches(owner.dragging);
		}
		return false;
	}
}
