package unnamed;

import java.util.List;

/** Turns the snapping of the view's picks to the scene's points on or off. */
public class SnapTool extends ViewTool {

	public SnapTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.snap");
	}

	@Override
	protected void apply(DebugFlags view) {
		view.setSnapping(!view.isSnapping());
	}
}
