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

	/** The frame a view of the shape looks at: the one the shape is placed in; null for a shape without one. */
	public static BaseElement find(BaseShape shape, String viewName, boolean updating) {
		return shape != null && shape.hasFrame() ? shape.getBaseFrame() : null;
	}

	/** Whether the view has the dimension tool to pick with. */
	public boolean isValid() {
		return tool != null;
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

	/** The scene groups saved with {@link #write}, each with the transform that places it. */
	private final java.util.List<Object[]> written = new java.util.ArrayList<>();

	/** Saves a copy of the scene group, placed by the transform, into the catalog. */
	public void write(org.jogamp.java3d.BranchGroup group, geometry.Transform placement) throws java.io.IOException {
		if (group == null) {
			throw new java.io.IOException("no scene to write");
		}
		written.add(new Object[] { group.cloneTree(), placement != null ? new geometry.Transform(placement) : null });
	}
}
