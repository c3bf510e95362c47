package unnamed;

/**
 * The state of the edit handles of a view: whether the dimension tool edits, in which kind of edit (1 for the
 * corners, 2 for a move), and the handle index and count it works with.
 */
public class Catalog2 {

	public final int kind;
	public final int index;
	public final int count;
	private final DimensionDisplay tool;

	public Catalog2(Element2 view) {
		tool = view != null ? DimensionDisplay.getInstance() : null;
		kind = tool != null && tool.mode == TransformMode.TRANSLATE ? 2 : 1;
		index = tool != null ? tool.firstValue : -1;
		count = tool != null ? tool.secondValue : 0;
	}

	/** Whether the tool edits a shape. */
	public boolean isActive() {
		return tool != null && tool.isSelected();
	}

	/** The frame the edits of the shape are made in: the one it was placed in. */
	public BaseElement frameFor(BaseShape shape) {
		BaseElement frame = shape.getBaseFrame();
		return frame != null ? frame : new BaseElement();
	}
}
