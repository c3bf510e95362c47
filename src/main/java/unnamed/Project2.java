package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;

import geometry.PointPosition;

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
	private final ArrayList<ReportEntry> entries = new ArrayList<>();
	private boolean showAll;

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

	/** Shows the report among the items of the application window, or takes it off. */
	public void showReport(ItemReport report, boolean show) {
		ItemFactory factory = ItemFactory.getDefault();
		if (factory == null) {
			return;
		}
		if (show) {
			factory.attach(report);
		} else {
			factory.detach(report);
		}
	}

	/** The session that manages the scene of the project's records. */
	public AppContext5 getModel() {
		return AppContext5.getInstance();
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

	/** Tells the listeners that the group changed (its items were moved or resized). */
	public void refreshGroup(GroupNode2 group) {
		if (group != null) {
			group.touch();
		}
		fireNodeChanged(group);
	}

	/** Tells the listeners that the activities changed (were put into a layer or taken out). */
	public void updateActivities(java.util.List<Item3> activities) {
		for (Item3 activity : activities) {
			itemChanged(activity);
		}
	}

	/** Tells the listeners that the item changed. */
	public void itemChanged(Item3 item) {
		fireNodeChanged(item);
	}

	/** Tells the listeners that the node joined the project; the project's records and scene elements go with it. */
	private void fireNodeAdded(Object node) {
		EventContext context = new EventContext();
		context.put("project", this);
		context.put("node", node);
		context.put("items", this.items);
		context.put("nodes", this.nodeList);
		for (NodeEventListener listener : this.listeners.getListeners(NodeEventListener.class)) {
			listener.onNodeAdded(context);
		}
		for (EventListener3 table : this.listeners.getListeners(EventListener3.class)) {
			table.onNodeAdded(context);
		}
	}

	private void fireNodeChanged(Object node) {
		EventContext context = new EventContext();
		context.put("project", this);
		context.put("node", node);
		for (NodeEventListener listener : this.listeners.getListeners(NodeEventListener.class)) {
			listener.onNodeChangedD(context);
		}
		for (EventListener3 table : this.listeners.getListeners(EventListener3.class)) {
			table.onNodeChangedD(context);
		}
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

	/** Hangs the elements of the project's records on the project's layers. */
	public class ElementHandler {
		private final java.util.Map<Object, LayerGroup> parents = new java.util.LinkedHashMap<>();

		/** The layer that elements are hung on: the selected one, or null. */
		public LayerGroup getParentTarget() {
			return selectedLayer;
		}

		/** Takes the element off the layer it hangs on. */
		public void remove(Object element) {
			parents.remove(element);
		}

		/** Hangs the entity on the layer; the options are not used here. */
		public void attach(Entity element, LayerGroup target, Object options) {
			parents.put(element, target);
			addGroup(target);
		}

		/** Hangs the model layer on the layer. */
		public void attach(Layer element, LayerGroup target) {
			parents.put(element, target);
			addGroup(target);
		}
	}

	private final ElementHandler handler = new ElementHandler();

	public ElementHandler getHandler() {
		return handler;
	}

	/** The group that new records go to. */
	public GroupNode2 getGroup() {
		return this.rootGroup;
	}

	/** Makes the group the root group; null keeps the project's own root group. */
	public void setRootGroup(GroupNode2 group) {
		if (group != null) {
			this.rootGroup = group;
		}
	}
	public void setFilterGroup(GroupNode2 group) {
		this.filterGroup = group;
	}

	public ArrayList<ItemRecord> getItems() {
		return this.items;
	}

	/** The record of the given number (its name); null when there is none. */
	public ItemRecord getItem(String id) {
		for (ItemRecord item : this.items) {
			if (item.getName().equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** The scene elements added to the project, in the order they were added. */
	public ArrayList<Element3> getNodeList() {
		return this.nodeList;
	}

	private final ArrayList<Element3> nodeList = new ArrayList<>();

	public void register(ItemRecord item) {
		if (item != null && !this.items.contains(item)) {
			this.items.add(item);
			fireNodeAdded(item);
		}
	}

	/** Registers a window that is open over the project, such as a record's form. */
	public void register(java.awt.Window window) {
		this.context.addWindow(window);
	}

	/** Takes the record out of its group; it stays in the project. */
	public void remove(ItemRecord item) {
		GroupNode2 group = item.getGroup();
		if (group != null) {
			group.removeItem(item);
		}
		refreshGroup(group);
	}

	/** Deletes the record from the project and its group. */
	public void delete(ItemRecord item) {
		this.items.remove(item);
		remove(item);
	}

	/**
	 * The records placed on the site; with {@code activeOnly} only the active ones, with
	 * {@code changedOnly} only those holding changes not saved.
	 */
	public ArrayList<ItemRecord> findReferences(Attachment2 site, boolean activeOnly, boolean changedOnly) {
		ArrayList<ItemRecord> found = new ArrayList<>();
		for (ItemRecord item : this.items) {
			if (item.getAttachment() == site && (!activeOnly || item.isActive()) && (!changedOnly || item.isDirty())) {
				found.add(item);
			}
		}
		return found;
	}

	/** The group that stands for the site: the one of the same name; null when there is none. */
	public GroupNode2 getNodeFor(Attachment2 site) {
		for (GroupNode2 group : this.groups) {
			if (site != null && site.getName() != null && site.getName().equals(group.getName())) {
				return group;
			}
		}
		return null;
	}

	/** Deletes the group and its records from the project; the listeners are told when asked. */
	public void removeNode(GroupNode2 group, boolean notify) {
		if (group == null) {
			return;
		}
		detach(group);
		for (Item2 member : new ArrayList<>(group.getMembers())) {
			this.items.remove(member);
		}
		if (notify) {
			fireNodeChanged(group);
		}
	}

	/** Deletes the site: its records leave it, and the group that stands for it goes. */
	public void deleteItem(Attachment2 site) {
		for (ItemRecord item : findReferences(site, false, false)) {
			item.setAttachment(null);
		}
		removeNode(getNodeFor(site), true);
	}

	/** Takes the group out of the project; its records stay with it. The group is returned. */
	public GroupNode2 detach(GroupNode2 group) {
		this.groups.remove(group);
		if (this.filterGroup == group) {
			this.filterGroup = null;
		}
		return group;
	}

	/** Places the group's records anew after the records they follow; the listeners are told if asked. */
	public void update(GroupNode2 group, boolean notify) {
		if (group == null) {
			return;
		}
		for (Item2 member : group.getMembers()) {
			if (member instanceof ItemRecord) {
				((ItemRecord) member).recalculate();
			}
		}
		if (notify) {
			refreshGroup(group);
		}
	}

	public void refresh(GroupNode2 group) {
		refreshGroup(group);
	}

	/** Deletes the group and its records from the project. */
	public void delete(GroupNode2 group) {
		detach(group);
		for (Item2 member : new ArrayList<>(group.getMembers())) {
			if (member instanceof ItemRecord) {
				this.items.remove(member);
			}
		}
		fireNodeChanged(group);
	}

	/** The records outside the group that records of the group follow and that are not active. */
	public ArrayList<Item2> getBlockers(GroupNode2 group) {
		ArrayList<Item2> blockers = new ArrayList<>();
		for (Item2 member : group.getMembers()) {
			for (Item2 link : member.getLinks()) {
				if (!group.getMembers().contains(link) && link instanceof ItemRecord && !((ItemRecord) link).isActive()
						&& !blockers.contains(link)) {
					blockers.add(link);
				}
			}
		}
		return blockers;
	}

	/** Makes the group the one the timeline shows, before a window opens on it. */
	public void prepare(GroupNode2 group) {
		setActiveNode(group);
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
			this.sceneModel = new SceneModel(this, this.context, this.nodeList);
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

	/**
	 * Writes the report of the project's records as text: the title and the note (when given), the
	 * header row, then a row for each record (name, label, start, end, status). Only the records of
	 * the given group (all without one), only the active ones if asked, and only those that overlap
	 * the given span (when given) are written.
	 */
	public void writeProject(DataWriter out, String title, String note, GroupNode2 group, boolean activeOnly,
			Calendar from, Calendar to) throws java.io.IOException {
		if (title != null) {
			out.writeBytes(title + "\n");
		}
		if (note != null) {
			out.writeBytes(note + "\n");
		}
		FormHelper.writeHeader(out);
		java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance();
		for (ItemRecord item : this.items) {
			if ((group != null && item.getGroup() != group) || (activeOnly && !item.isActive())
					|| (from != null && item.getEndTime().before(from)) || (to != null && item.getStartTime().after(to))) {
				continue;
			}
			out.writeBytes(String.join(";", item.getName(), item.getLabel(), format.format(item.getStartTime().getTime()),
					format.format(item.getEndTime().getTime()), item.getStatus()) + "\n");
		}
		out.flush();
	}

	private FieldTreeOwner fieldTree;

	/**
	 * Lays the timeline out anew for the given view (its bounds, scroll position, orientation, zoom
	 * and shown span): the listeners are told, so that the views size and paint themselves again.
	 */
	public void updateView(java.awt.Rectangle bounds, java.awt.Point position, int orientation, double zoom,
			Calendar start, Calendar end) {
		fireNodeChanged(null);
	}

	/** The source of the queue table: the tree of the project's text records. */
	public FieldTreeOwner getFieldTree() {
		if (this.fieldTree == null) {
			this.fieldTree = new FieldTreeOwner() {
				@Override
				public BoundingVolume getTree() {
					return getRecordCollection().buildTree();
				}

				@Override
				public void syncSelection() {
					fireNodeChanged(null);
				}
			};
		}
		return this.fieldTree;
	}

	/**
	 * Reads the report that the export writes (the title and note lines, the header, then a row a
	 * record: name, label, start, end, status) into records of the group (the root group without one);
	 * a file whose lines after the first are all record lines holds the text records that the save action
	 * writes: a header line, then one line a record (name, target, source, value, note, each followed by
	 * ';'). True when the file was read.
	 */
	public boolean load(java.io.DataInput in, GroupNode2 group, Catalog catalog) throws java.io.IOException {
		ArrayList<TextRecord> records = new ArrayList<>();
		ArrayList<ItemRecord> rows = new ArrayList<>();
		java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance();
		String line = in.readLine();
		if (line == null) {
			return false;
		}
		boolean report = false;
		while ((line = in.readLine()) != null) {
			if (line.isEmpty()) {
				continue;
			}
			String[] fields = line.split(";", -1);
			report |= fields.length < 6;
			if (fields.length == 5) {
				try {
					ItemRecord item = new ItemRecord(group != null ? group : this.rootGroup, this);
					item.getStartTime().setTime(format.parse(fields[2]));
					item.getEndTime().setTime(format.parse(fields[3]));
					item.setTitle(fields[0]);
					item.setLabel(fields[1]);
					item.setStatus(fields[4]);
					rows.add(item);
					continue;
				} catch (java.text.ParseException e) {
					// not a report row
				}
			}
			String name = fields[0];
			String target = fields.length > 1 ? fields[1] : "";
			String source = fields.length > 2 ? fields[2] : "";
			String value = fields.length > 3 ? fields[3] : "";
			String note = fields.length > 4 ? fields[4] : "";
			records.add(new TextRecord(name, value, note, new Titled() {
				@Override
				public String getDisplayName() {
					return source;
				}

				@Override
				public String getSummary() {
					return source;
				}

				@Override
				public String getKind() {
					return target;
				}
			}));
		}
		if (!report) {
			getRecordCollection().setRecords(records);
		}
		for (ItemRecord item : rows) {
			item.getGroup().add(item);
			register(item);
		}
		fireNodeChanged(group);
		return true;
	}

	/** The columns of the saved text records by their position in a record line. */
	public java.util.HashMap<String, Integer> getMetadata() {
		java.util.HashMap<String, Integer> columns = new java.util.HashMap<>();
		String[] headers = TextRecord.getRecordHeaders();
		if (headers != null) {
			for (int i = 0; i < headers.length; i++) {
				columns.put(headers[i], i);
			}
		}
		return columns;
	}

	/** The project's text records by their names, in their order. */
	public java.util.LinkedHashMap<String, TextRecord> getRecordMap() {
		java.util.LinkedHashMap<String, TextRecord> records = new java.util.LinkedHashMap<>();
		for (TextRecord record : getRecordCollection().getRecords()) {
			records.put(record.getName(), record);
		}
		return records;
	}


	public ArrayList<ReportEntry> getEntries() {
		return this.entries;
	}

	/**
	 * Takes the incoming events as the project's: they become the rows of the timeline's report and the
	 * entries of the events tab; the listeners are told.
	 */
	public void setEvents(ArrayList<Event3> events) {
		this.entries.clear();
		this.entries.addAll(events);
		getEventModel().setEvents(events);
		fireNodeChanged(null);
	}

	/** Whether the timeline lists every row of the report, or the enabled ones only. */
	public boolean isShowAll() {
		return this.showAll;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	/** The rows of the report the timeline shows, in order. */
	private ArrayList<ReportEntry> visibleEntries() {
		ArrayList<ReportEntry> visible = new ArrayList<>();
		for (ReportEntry entry : this.entries) {
			if (this.showAll || entry.isEnabled()) {
				visible.add(entry);
			}
		}
		return visible;
	}

	private static int entryHeight(ReportEntry entry) {
		return Defaults.itemHeight + (entry.getSubItems() != null ? entry.getSubItems().size() * Defaults.itemSpacing : 0);
	}

	/**
	 * The bands of the report rows, below the header; true when the mouse is over one. Nothing is drawn
	 * unless {@code paint}.
	 */
	public boolean paintFirstLayer(boolean paint, PointPosition mouse, Graphics2D g, Calendar cursor, PaymentPlan plan,
			int columns, int width) {
		boolean hit = false;
		int top = Defaults.headerHeight;
		int row = 0;
		for (ReportEntry entry : visibleEntries()) {
			int height = entryHeight(entry);
			if (paint && g != null) {
				g.setColor(row % 2 == 0 ? new Color(250, 250, 250) : new Color(235, 240, 250));
				g.fillRect(0, top, width, height);
			}
			hit |= mouse != null && mouse.y >= top && mouse.y < top + height;
			top += height;
			row++;
		}
		return hit;
	}

	/** The lines of the sub items of the report rows; true when the mouse is on one. */
	public boolean paintSecondLayer(boolean paint, PointPosition mouse, Graphics2D g, Calendar cursor, PaymentPlan plan,
			int columns, int width) {
		boolean hit = false;
		int top = Defaults.headerHeight;
		for (ReportEntry entry : visibleEntries()) {
			int y = top + Defaults.itemHeight;
			int count = entry.getSubItems() != null ? entry.getSubItems().size() : 0;
			for (int i = 0; i < count; i++, y += Defaults.itemSpacing) {
				if (paint && g != null) {
					g.setColor(new Color(210, 210, 210));
					g.drawLine(Defaults.timeAxisWidth, y + Defaults.itemSpacing, width, y + Defaults.itemSpacing);
				}
				hit |= mouse != null && mouse.x >= Defaults.timeAxisWidth && mouse.y >= y && mouse.y < y + Defaults.itemSpacing;
			}
			top += entryHeight(entry);
		}
		return hit;
	}

	/** The borders between the report rows. */
	public boolean paintThirdLayer(boolean paint, PointPosition mouse, Graphics2D g, Calendar cursor, PaymentPlan plan,
			int columns, int width) {
		if (paint && g != null) {
			int top = Defaults.headerHeight;
			g.setColor(new Color(180, 180, 180));
			for (ReportEntry entry : visibleEntries()) {
				top += entryHeight(entry);
				g.drawLine(0, top, width, top);
			}
		}
		return false;
	}

	/** The descriptions of the report rows in the label column; true when the mouse is on one. */
	public boolean paintTopLayer(boolean paint, PointPosition mouse, Graphics2D g, Calendar cursor, PaymentPlan plan,
			int columns, int width) {
		boolean hit = false;
		int top = Defaults.headerHeight;
		for (ReportEntry entry : visibleEntries()) {
			int height = entryHeight(entry);
			if (paint && g != null) {
				g.setColor(entry.isActive() ? Color.BLACK : Color.GRAY);
				g.drawString(String.valueOf(entry.getItems() != null ? entry.getItems().size() : 0), 4,
						top + Defaults.itemHeight / 2);
			}
			hit |= mouse != null && mouse.x < Defaults.timeAxisWidth && mouse.y >= top && mouse.y < top + height;
			top += height;
		}
		return hit;
	}

	/** The items of the group the timeline shows: the given one, else the root group. */
	private ArrayList<Item2> timelineItems(GroupNode2 group) {
		GroupNode2 shown = group != null ? group : this.filterGroup != null ? this.filterGroup : this.rootGroup;
		return shown != null ? shown.getMembers() : new ArrayList<>();
	}

	private static int rowTop(Item2 item) {
		return Defaults.headerHeight + item.getTop() * Defaults.itemHeight;
	}

	private static int timeX(Calendar time, Calendar cursor, PaymentPlan plan, int width) {
		return Defaults.timeAxisWidth + Defaults.dateToX(time, cursor, plan.period, width - Defaults.timeAxisWidth);
	}

	/** The row band of each item of the group; the item under the mouse becomes the secondary hit. */
	public boolean paintGroupRows(boolean paint, PointPosition mouse, Graphics2D g, Calendar cursor, PaymentPlan plan,
			FilterState state, int width, GroupNode2 group) {
		boolean hit = false;
		for (Item2 item : timelineItems(group)) {
			int top = rowTop(item);
			if (paint && g != null) {
				g.setColor(item.getTop() % 2 == 0 ? new Color(250, 250, 250) : new Color(235, 240, 250));
				g.fillRect(0, top, width, Defaults.itemHeight);
			}
			if (mouse != null && mouse.y >= top && mouse.y < top + Defaults.itemHeight) {
				state.secondaryHit = item;
				hit = true;
			}
		}
		return hit;
	}

	/** The bar of each item from its start to its end; the bar under the mouse becomes the primary hit. */
	public boolean paintItemBars(boolean paint, PointPosition mouse, Graphics2D g, Calendar cursor, PaymentPlan plan,
			FilterState state, int width, GroupNode2 group) {
		boolean hit = false;
		int inset = Defaults.itemHeight / 5;
		for (Item2 item : timelineItems(group)) {
			int x1 = timeX(item.getStart(), cursor, plan, width);
			int x2 = Math.max(x1 + 1, timeX(item.getEnd(), cursor, plan, width));
			int top = rowTop(item) + inset;
			int height = Defaults.itemHeight - 2 * inset;
			if (paint && g != null) {
				g.setColor(item == state.selected ? new Color(230, 140, 40) : new Color(90, 140, 200));
				g.fillRect(x1, top, x2 - x1, height);
				g.setColor(Color.DARK_GRAY);
				g.drawRect(x1, top, x2 - x1, height);
			}
			if (mouse != null && mouse.x >= x1 - state.hitRange && mouse.x <= x2 + state.hitRange && mouse.y >= top
					&& mouse.y <= top + height) {
				state.primaryHit = item;
				hit = true;
			}
		}
		return hit;
	}

	/** An arrow from the end of each item to the start of each item that follows it. */
	public boolean paintLinks(boolean paint, PointPosition mouse, Graphics2D g, Calendar cursor, PaymentPlan plan,
			FilterState state, int width, GroupNode2 group) {
		if (paint && g != null) {
			java.awt.Stroke old = g.getStroke();
			g.setStroke(new BasicStroke(1.5f));
			g.setColor(new Color(60, 60, 60));
			for (Item2 item : timelineItems(group)) {
				int y2 = rowTop(item) + Defaults.itemHeight / 2;
				int x2 = timeX(item.getStart(), cursor, plan, width);
				for (Item2 link : item.getLinks()) {
					int y1 = rowTop(link) + Defaults.itemHeight / 2;
					int x1 = timeX(link.getEnd(), cursor, plan, width);
					g.drawLine(x1, y1, x2, y2);
					g.fillPolygon(new int[] { x2, x2 - 6, x2 - 6 }, new int[] { y2, y2 - 4, y2 + 4 }, 3);
				}
			}
			g.setStroke(old);
		}
		return false;
	}

	/** The name of each item in the label column; the item whose label is under the mouse is the primary hit. */
	public boolean paintLabels(boolean paint, PointPosition mouse, Graphics2D g, Calendar cursor, PaymentPlan plan,
			FilterState state, int width, GroupNode2 group) {
		boolean hit = false;
		for (Item2 item : timelineItems(group)) {
			int top = rowTop(item);
			if (paint && g != null) {
				g.setColor(Color.BLACK);
				g.drawString(String.valueOf(item), 4, top + Defaults.itemHeight / 2 + 5);
			}
			if (mouse != null && mouse.x < Defaults.timeAxisWidth && mouse.y >= top && mouse.y < top + Defaults.itemHeight) {
				state.primaryHit = item;
				hit = true;
			}
		}
		return hit;
	}
}
