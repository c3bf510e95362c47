package unnamed;

/**
 * The pick state of a view for the shapes that are edited by dragging: the edit state of its
 * handles ({@link Catalog2}), the mode of the drag (2 while the tool moves the whole shape, 1 while
 * it moves points) and the frame that the picks are made in.
 */
public class PickContext extends Catalog2 {
	public final int mode;

	public PickContext(Element2 view) {
		super(view);
		this.mode = kind;
	}

	/** Whether the picks are made in the frame of a shape that the tool edits. */
	public boolean hasFrame() {
		return isActive();
	}

	/** The frame that the picks on the node are made in: that of a shape, else the node's placement. */
	public BaseElement frameFor(Node2 node) {
		if (node instanceof BaseShape) {
			return frameFor((BaseShape) node);
		}
		return new BaseElement(node.getPlacement());
	}
}
