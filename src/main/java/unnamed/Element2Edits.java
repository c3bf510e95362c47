package unnamed;

/**
 * Hands the edits a user makes to a shape in a view on to the shape's listeners.
 */
public final class Element2Edits {

	private Element2Edits() {
	}

	/**
	 * Tells the listeners of the shape that the command (the kind of edit) changed it, dragged from the first screen
	 * point to the second in the view.
	 */
	public static void dispatchCommand(BaseShape shape, String command, Element2 view, int x0, int y0, int x1, int y1) {
		if (shape == null || view == null) {
			return;
		}
		shape.setDirty(true);
		shape.fireChange(Change.STRUCTURE_MODIFIED, false);
	}
}
