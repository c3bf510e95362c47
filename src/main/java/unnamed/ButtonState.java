package unnamed;

/**
 * How an item's view is shown: in a list, or as a popup while the pointer hovers.
 */
public enum ButtonState {
	LIST, HOVER
}
