package unnamed;

import java.util.List;

/** Makes the mouse move the view sideways rather than turn it. */
public class PanTool extends ViewTool {

	public PanTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.pan");
	}

	@Override
	protected void apply(DebugFlags view) {
		view.setRotationEnabled(false);
		view.setPanEnabled(true);
	}
}
