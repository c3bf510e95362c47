package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * A layer of a project's model: a named, numbered node of the layer tree that holds model items and
 * child layers. Slices are layers that can be selected on their own.
 */
public class Layer {
	private static long nextId = 1;

	private final long id;
	private final Project project;
	private final Layer parent;
	private final List<Layer> layers = new ArrayList<>();
	private final List<Node2> items = new ArrayList<>();
	private String name;
	private boolean selectable;
	private boolean readOnly;
	private DataStore model;

	public Layer(Project project, Layer parent, String name) {
		synchronized (Layer.class) {
			this.id = nextId++;
		}
		this.project = project;
		this.parent = parent;
		this.name = name;
		if (parent != null) {
			parent.layers.add(this);
		}
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Project getProject() {
		return project;
	}

	/** The store whose layer this is, or null. */
	/** The entity the layer belongs to: its model, when the model is one; null otherwise. */
	public Entity getOwnerEntity() {
		return model instanceof Entity ? (Entity) model : null;
	}

	public DataStore getModel() {
		return model;
	}

	void setModel(DataStore model) {
		this.model = model;
	}

	public Layer getParent() {
		return parent;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void addItem(Node2 item) {
		items.add(item);
	}

	public List<Node2> getItems() {
		return Collections.unmodifiableList(items);
	}

	/** Runs the action on this layer and every layer below it, parents first. */
	public void forEachLayer(Consumer<Layer> action) {
		action.accept(this);
		for (Layer layer : new ArrayList<>(layers)) {
			layer.forEachLayer(action);
		}
	}

	/** Runs the action on the items of this layer and of every layer below it. */
	public void forEachItem(Consumer<Node2> action) {
		forEachLayer(layer -> new ArrayList<>(layer.items).forEach(action));
	}

	@Override
	public String toString() {
		return String.valueOf(name);
	}

	/**
	 * Adds the line through the points (back to the first when {@code closed}) to the scene group, side by side
	 * (see {@link ValueFactory#drawLine}): dashed when asked, wider while the shape is highlighted or edited, and its
	 * first side twice as wide with {@code showOrientation}, to show where the outline starts.
	 */
	public static void addPolyline(org.jogamp.java3d.BranchGroup bg, List<geometry.Point3f> points, java.awt.Color color,
			String style, boolean closed, boolean dashed, int lineWidth, boolean showOrientation, Element2 view,
			boolean highlight, boolean edited, String label) {
		if (bg == null || points == null || points.size() < 2) {
			return;
		}
		int width = Math.max(lineWidth, 1) + (highlight || edited ? 1 : 0);
		int sides = closed ? points.size() : points.size() - 1;
		for (int i = 0; i < sides; i++) {
			geometry.Point3f a = points.get(i);
			geometry.Point3f b = points.get((i + 1) % points.size());
			ValueFactory.drawLine(bg, a.x, a.y, a.z, b.x, b.y, b.z, color, label, dashed,
					showOrientation && i == 0 ? 2 * width : width, true, view, false, false, style);
		}
	}
}
