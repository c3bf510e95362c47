package unnamed;

import java.util.List;

/** Makes a click in the view pick what lies under the mouse. */
public class SelectTool extends ViewTool {

	public SelectTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.select");
	}

	@Override
	protected void apply(DebugFlags view) {
		view.setPickingEnabled(true);
	}
}
