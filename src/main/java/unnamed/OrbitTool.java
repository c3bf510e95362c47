package unnamed;

import java.util.List;

/** Makes the mouse turn the view around its target and move it, and zoom it. */
public class OrbitTool extends ViewTool {

	public OrbitTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.orbit");
	}

	@Override
	protected void apply(DebugFlags view) {
		view.setRotationEnabled(true);
		view.setPanEnabled(true);
		view.setZoomEnabled(true);
	}
}
