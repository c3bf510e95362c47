package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.event.EventListenerList;

/**
 * The controller of an open project: its groups and records, the tree models
 * that the main window shows, the listeners of its node changes and the
 * window that has the focus.
 */
public class Project2 {
	private static String[] layoutValues = new String[2];

	private final AppContext4 context;
	private final EventListenerList listeners = new EventListenerList();
	private final ProjectFocusTracker focusTracker;
	private final ArrayList<GroupNode2> groups = new ArrayList<>();
	private final ArrayList<ItemRecord> items = new ArrayList<>();
	private final ArrayList<LayerGroup> layers = new ArrayList<>();
	private LayerGroup selectedLayer;
	private GroupNode2 rootGroup;
	private GroupNode2 filterGroup;
	private boolean tracking;

	public Project2(AppContext4 context) {
		this.context = context;
		this.focusTracker = new ProjectFocusTracker(context);
		this.rootGroup = new GroupNode2(this);
		this.groups.add(this.rootGroup);
	}

	/** The control-flow key array that the timeline painters test. */
	public static String[] getLayoutValues() {
		return layoutValues;
	}

	public static void setLayoutValues(String[] values) {
		layoutValues = values;
	}

	public static String[] flags() {
		return layoutValues;
	}

	public static String[] getRecentFiles() {
		return layoutValues;
	}

	public static String[] getKeys() {
		return layoutValues;
	}

	public static String[] getRoots() {
		return layoutValues;
	}

	public static String[] getNames() {
		return layoutValues;
	}

	public AppContext4 getContext() {
		return this.context;
	}

	public AppContext4 getAppContext() {
		return this.context;
	}

	public ProjectFocusTracker getFocusTracker() {
		return this.focusTracker;
	}

	public void addListener(NodeEventListener listener) {
		this.listeners.add(NodeEventListener.class, listener);
	}

	/** Lets a table follow the node changes of the project. */
	public void registerTable(NodeEventListener table) {
		addListener(table);
	}

	/** Lets a field tree table follow the node changes of the project. */
	public void registerTable(EventListener3 table) {
		this.listeners.add(EventListener3.class, table);
	}

	/** Lets a tree model follow the node changes of the project. */
	public void registerTree(NodeEventListener tree) {
		addListener(tree);
	}

	public boolean isTracking() {
		return this.tracking;
	}

	public void setTracking(boolean tracking) {
		this.tracking = tracking;
	}

	public ArrayList<GroupNode2> getGroups() {
		return this.groups;
	}

	public ArrayList<GroupNode2> getGroupNodes() {
		return this.groups;
	}

	/** The layers of the project. */
	public ArrayList<LayerGroup> getMembers() {
		return this.layers;
	}

	public void addGroup(LayerGroup layer) {
		if (layer != null && !this.layers.contains(layer)) {
			this.layers.add(layer);
		}
	}

	/** Makes the layer the selected one, adding it when it is new. */
	public void selectGroup(LayerGroup layer) {
		addGroup(layer);
		this.selectedLayer = layer;
	}

	/** The group that new records go to. */
	public GroupNode2 getGroup() {
		return this.rootGroup;
	}

	public void setRootGroup(GroupNode2 group) {
		this.rootGroup = group;
	}
	public void setFilterGroup(GroupNode2 group) {
		this.filterGroup = group;
	}

	public ArrayList<ItemRecord> getItems() {
		return this.items;
	}

	public void register(ItemRecord item) {
		if (item != null && !this.items.contains(item)) {
			this.items.add(item);
		}
	}

	/** Makes the named group or record the selected one; false when there is none. */
	public boolean select(String id) {
		for (GroupNode2 group : this.groups) {
			if (id != null && id.equals(group.getName())) {
				this.filterGroup = group;
				return true;
			}
		}
		for (ItemRecord item : this.items) {
			if (id != null && id.equals(item.getName())) {
				this.filterGroup = item.getGroup();
				return true;
			}
		}
		return false;
	}

	private EventModel eventModel;
	private RecordCollection recordCollection;
	private SceneModel sceneModel;
	private SceneModel logTree;
	private NodeTreeModel definitionTree;
	private DockEventHub runTree;
	private ProjectModel alertTree;
	private TreeModel2 observableOwner;

	/** The tree models of the main window's tabs, made on first use. */
	public EventModel getEventModel() {
		if (this.eventModel == null) {
			this.eventModel = new EventModel(this.context);
		}
		return this.eventModel;
	}

	public RecordCollection getRecordCollection() {
		if (this.recordCollection == null) {
			this.recordCollection = new RecordCollection(this.context);
		}
		return this.recordCollection;
	}

	public SceneModel getSceneModel() {
		if (this.sceneModel == null) {
			this.sceneModel = new SceneModel(this, this.context, new ArrayList<>());
		}
		return this.sceneModel;
	}

	public SceneModel getLogTree() {
		if (this.logTree == null) {
			this.logTree = new SceneModel(this, this.context, new ArrayList<>());
		}
		return this.logTree;
	}

	public NodeTreeModel getDefinitionTree() {
		if (this.definitionTree == null) {
			this.definitionTree = new NodeTreeModel(this, this.context, this.groups);
		}
		return this.definitionTree;
	}

	public DockEventHub getRunTree() {
		if (this.runTree == null) {
			this.runTree = new DockEventHub(this, this.context, new ArrayList<>());
		}
		return this.runTree;
	}

	public ProjectModel getAlertTree() {
		if (this.alertTree == null) {
			this.alertTree = new ProjectModel(AppContext5.getInstance().getProject(), this.context, new ArrayList<>());
		}
		return this.alertTree;
	}

	public TreeModel2 getObservableOwner() {
		if (this.observableOwner == null) {
			this.observableOwner = new TreeModel2(this, this.context, this.items);
		}
		return this.observableOwner;
	}

	/** The group the timeline shows: the selected one, or none. */
	public void setActiveNode(GroupNode2 group) {
		this.filterGroup = group;
	}

	/** The selected groups: the active one, if any. */
	public ArrayList<GroupNode2> getSelection() {
		ArrayList<GroupNode2> selection = new ArrayList<>();
		if (this.filterGroup != null) {
			selection.add(this.filterGroup);
		}
		return selection;
	}

	/** The earliest start of the records of the selected group, else the group's own time. */
	public Calendar getSelectionStart() {
		Calendar earliest = null;
		for (ItemRecord item : this.items) {
			if (item.getGroup() == this.filterGroup && item.getStartTime() != null
					&& (earliest == null || item.getStartTime().before(earliest))) {
				earliest = item.getStartTime();
			}
		}
		return earliest != null || this.filterGroup == null ? earliest : this.filterGroup.getCalendar();
	}

	/** The latest end of the records of the selected group, else the group's own time. */
	public Calendar getSelectionEnd() {
		Calendar latest = null;
		for (ItemRecord item : this.items) {
			if (item.getGroup() == this.filterGroup && item.getEndTime() != null
					&& (latest == null || item.getEndTime().after(latest))) {
				latest = item.getEndTime();
			}
		}
		return latest != null || this.filterGroup == null ? latest : this.filterGroup.getCalendar();
	}

	/** The latest end of the project's records, or null without records. */
	public Calendar getLatestTime() {
		Calendar latest = null;
		for (ItemRecord item : this.items) {
			if (latest == null || item.getEndTime().after(latest)) {
				latest = item.getEndTime();
			}
		}
		return latest;
	}
}
