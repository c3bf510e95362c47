package unnamed;

/**
 * How an item's view is shown: in a list, or as a popup while the pointer hovers.
 */
public enum ButtonState {
	LIST, HOVER;

	/** The width item views take in this state, set by the view that shows them. */
	private int width;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
