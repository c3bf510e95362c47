package unnamed;

import java.util.List;

/** Makes the mouse turn the view rather than move it sideways. */
public class RotateTool extends ViewTool {

	public RotateTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.rotate");
	}

	@Override
	protected void apply(DebugFlags view) {
		view.setPanEnabled(false);
		view.setRotationEnabled(true);
	}
}
