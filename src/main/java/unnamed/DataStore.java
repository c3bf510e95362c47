package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The store of a project's model nodes: the nodes filed in it, its layers (the default one and the
 * active one) and the observers it tells when nodes are added.
 */
public class DataStore {
	private static int nextId = 1;

	private final int id;
	private final Project project;
	private final String name;
	private final Layer defaultLayer;
	private Layer activeLayer;
	private final List<Node2> nodes = new ArrayList<>();
	private final ObserverRegistry events = new ObserverRegistry();

	public DataStore(Project project, String name) {
		synchronized (DataStore.class) {
			this.id = nextId++;
		}
		this.project = project;
		this.name = name;
		this.defaultLayer = new Layer(project, null, name);
		this.defaultLayer.setModel(this);
	}

	/**
	 * A new node of the same kind as the given one, in its application and configuration, under the
	 * given name; null when that kind cannot be made that way.
	 */
	public static Node2 create(Node2 source, String name) {
		try {
			Node2 node = source.getClass().getConstructor(AppContext4.class, Config2.class)
					.newInstance(source.getHost(), source.getConfig());
			node.setName(name, false);
			return node;
		} catch (ReflectiveOperationException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	/** The layers of the store, the default layer and all below it, parents first. */
	public Notifier getNotifier() {
		Notifier layers = new Notifier();
		defaultLayer.forEachLayer(layers::add);
		return layers;
	}

	/** The application context the store's project is, or null when it is another kind of project. */
	public AppContext2 getConfig() {
		return project instanceof AppContext2 ? (AppContext2) project : null;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The layer new items go to; with {@code create}, one is made below the default layer when there is none. */
	public Layer getLayer(boolean create) {
		if (activeLayer == null && create) {
			activeLayer = new Layer(project, defaultLayer, name);
			activeLayer.setModel(this);
		}
		return activeLayer;
	}

	public Layer getDefault() {
		return defaultLayer;
	}

	/** Files the node in this store; with {@code notify}, the observers of {@link Change#ITEM_ADDED} are told. */
	public void add(Node2 node, boolean notify) {
		nodes.add(node);
		node.setLayers(this);
		if (notify) {
			events.fire(Change.ITEM_ADDED, this, false, node);
		}
	}

	public List<Node2> getNodes() {
		return Collections.unmodifiableList(nodes);
	}

	private NodeSelectionController selectionController;

	/** The controller of the node tree of this store's layers, which tells the selection of its nodes. */
	public synchronized NodeSelectionController getSelectionController() {
		if (selectionController == null) {
			selectionController = new NodeSelectionController(AppContext5.getInstance(), this);
		}
		return selectionController;
	}

	/**
	 * A new entry of the store: a layer named {@code name} below the layer with the id {@code parentId} (the default
	 * layer for 0 or an unknown id), with the description and the flags (flag number to state) given.
	 */
	public Layer createEntry(String name, String description, long parentId, PropertyMap flags) {
		Layer parent = parentId != 0L ? defaultLayer.findLayer(parentId) : null;
		Layer entry = new Layer(project, parent != null ? parent : defaultLayer, name);
		entry.setModel(this);
		entry.getProperties().put("description", description);
		if (flags != null) {
			flags.forEach((flag, state) -> {
				if (flag instanceof Integer && state instanceof Boolean) {
					entry.setFlag((Integer) flag, (Boolean) state);
				}
			});
		}
		return entry;
	}

	/** The observers of the changes of this store, by kind of change. */
	public ObserverRegistry getEvents() {
		return events;
	}
}
