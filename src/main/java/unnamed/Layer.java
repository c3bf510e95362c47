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
	private boolean pinned;
	private int flags;
	private final PropertyMap properties = new PropertyMap();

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

	public String getTitle() {
		return name;
	}

	/** The caption of the layer in the node tree: its name. */
	public String getCaption() {
		return name;
	}

	/** The path of the layer: the names from the top layer down to this one. */
	public String getDescription() {
		return parent != null ? parent.getDescription() + " / " + name : String.valueOf(name);
	}

	/** The names of the layer's items. */
	public String getDetails() {
		List<String> names = new ArrayList<>();
		for (Node2 item : items) {
			names.add(item.getName());
		}
		return String.join(", ", names);
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** A data session that works on the tree of this layer. */
	public Session getSession() {
		Session session = new Session();
		session.setRootLayer(this);
		return session;
	}

	/** The attribute of the layer; "" when it has none. */
	public String getAttributeText(String key) {
		return properties.getText(key);
	}

	/** The text the layer holds under the name, else its own name. */
	public String getNamedText(String key) {
		return properties.getString(key, String.valueOf(name));
	}

	/** Whether the layer cannot be edited. */
	public boolean isLocked() {
		return readOnly;
	}

	/** Whether the layer stays in the node tree when the tree is rebuilt; pinned layers are listed last. */
	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean hasFlag(int bit) {
		return (flags & (1 << bit)) != 0;
	}

	public void setFlag(int bit, boolean set) {
		flags = set ? flags | (1 << bit) : flags & ~(1 << bit);
	}

	/** The items of this layer whose type code is one of the codes (all with none). */
	public List<Node2> getItems(List<Integer> codes) {
		List<Node2> found = new ArrayList<>();
		for (Node2 item : items) {
			if (codes == null || codes.contains(item.getTypeCode())) {
				found.add(item);
			}
		}
		return found;
	}

	/** The entries the node tree lists below the layer: its items of the given type codes. */
	public List<ItemEntry> getEntries(List<Integer> codes) {
		List<ItemEntry> entries = new ArrayList<>();
		for (Node2 item : getItems(codes)) {
			entries.add(new ItemEntry(item));
		}
		return entries;
	}

	public List<Node2> getMembers() {
		return Collections.unmodifiableList(items);
	}

	/** This layer or the layer below it with the id; null when there is none. */
	public Layer findLayer(long id) {
		if (this.id == id) {
			return this;
		}
		for (Layer layer : layers) {
			Layer found = layer.findLayer(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The largest id of this layer and the layers below it, which the stored layer keeps. */
	public long getMaxValue() {
		long[] max = { 0 };
		forEachLayer(layer -> max[0] = Math.max(max[0], layer.id));
		return max[0];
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
