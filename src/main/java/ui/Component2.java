package ui;

/**
 * A size that a layout reads: a fixed one, or, when derived, one worked out from its parent's size.
 * A derived size that is being worked out is not active, so a parent that asks it back is not
 * sent round in a circle.
 */
public abstract class Component2 {

	protected Component2 parent;
	private boolean derived;

	protected void setDerived(boolean derived) {
		this.derived = derived;
	}

	protected boolean isActive() {
		return true;
	}

	public abstract int getSize();

	public int getMinimum() {
		return 0;
	}

	protected int getMargin() {
		return 0;
	}
}
