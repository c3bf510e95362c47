package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool that is active in the views: its mode, the object it works on and the selection it was
 * started with, and its state, whose document the tool's steps keep their values in.
 */
public final class ToolStore {
	private static final ToolStore instance = new ToolStore();

	private ToolState state = new ToolState();
	private Object tool;
	private Node2 target;
	private final List<Object> selection = new ArrayList<>();

	private ToolStore() {
		state.setDocument(new PropertyMap());
	}

	public static ToolStore getInstance() {
		return instance;
	}

	/** Starts the tool in the mode on the target: a fresh state with an empty document. */
	public synchronized void activate(TransformMode mode, Object tool, Node2 target, List<?> selection) {
		this.tool = tool;
		this.target = target;
		this.selection.clear();
		if (selection != null) {
			this.selection.addAll(selection);
		}
		ToolState fresh = new ToolState();
		fresh.setMode(mode);
		fresh.setDocument(new PropertyMap());
		this.state = fresh;
	}

	public synchronized ToolState getState() {
		return state;
	}

	/** The document of the tool's state. */
	public synchronized PropertyMap getProperties() {
		return state.getDocument();
	}
}
