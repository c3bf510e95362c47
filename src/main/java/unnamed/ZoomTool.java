package unnamed;

import java.util.List;

/** Zooms the view out until the whole scene shows. */
public class ZoomTool extends ViewTool {

	public ZoomTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	public Message getLabel() {
		return new Message("tool.zoom");
	}

	@Override
	protected void apply(DebugFlags view) {
		view.resetZoom();
	}
}
