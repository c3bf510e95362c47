package unnamed;

import java.util.List;

/** Shows or hides the grid of the view. */
public class GridTool extends ViewTool {

	public GridTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.grid");
	}

	@Override
	protected void apply(DebugFlags view) {
		view.setGridVisible(!view.isGridVisible());
	}
}
