package unnamed;

import java.util.List;

/** Goes forward again to the camera position the view went back from. */
public class RedoTool extends ViewTool {

	public RedoTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.redo");
	}

	@Override
	protected void apply(DebugFlags view) {
		view.moveHistory(1);
	}
}
