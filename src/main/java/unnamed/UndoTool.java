package unnamed;

import java.util.List;

/** Goes back to the view's previous camera position. */
public class UndoTool extends ViewTool {

	public UndoTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.undo");
	}

	@Override
	protected void apply(DebugFlags view) {
		view.moveHistory(-1);
	}
}
