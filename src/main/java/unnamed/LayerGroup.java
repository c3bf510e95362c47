package unnamed;

import java.util.ArrayList;

/**
 * A layer of a project: a group of items shown together in the layer tree.
 * Its attributes are those of {@link Attributed}.
 */
public class LayerGroup implements Attributed {
	private static boolean active;
	private static boolean suppressed = true;

	private final ArrayList<Item3> items = new ArrayList<>();

	/** The project the layer belongs to, the node it shows over the scene and that node's geometry. */
	private Project2 project;
	private Node2 node;
	private Object content;

	public LayerGroup() {
	}

	public LayerGroup(Project2 project, Node2 node) {
		this.project = project;
		this.node = node;
	}

	public Project2 getProject() {
		return project;
	}

	public Node2 getNode() {
		return node;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	/** The control-flow switch that the layer tree tests before its bounded loops; off. */
	public static boolean isActive() {
		return active;
	}

	/** The control-flow switch that the layer tree tests before its unbounded loops; on. */
	public static boolean isSuppressed() {
		return suppressed;
	}

	public ArrayList<Item3> getItems() {
		return this.items;
	}
}
