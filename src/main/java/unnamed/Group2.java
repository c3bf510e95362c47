package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A named group of the model: it holds child groups and model nodes, keyed properties and
 * attributes, a status, and its creation and modification dates. Imports and loaders build the
 * model as a tree of groups.
 */
public class Group2 {
	protected AppContext2 context;
	private Group2 parentGroup;
	private final List<Group2> groups = new ArrayList<>();
	private final List<Node2> nodes = new ArrayList<>();
	private final Map<Object, Object> properties = new LinkedHashMap<>();
	private final Map<Object, Object> attributes = new LinkedHashMap<>();
	private String name;
	private String title;
	private String label;
	private String status;
	private Date statusDate;
	private Date created = new Date();
	private Date modified = created;
	private boolean hidden;
	private Settings3 settings;
	private Color color;
	private ModelInfo modelInfo;
	private ModelInfo exportInfo;
	private Date startTime;
	private Date endTime;
	private String keyName;
	private boolean loaded;

	public Group2() {
	}

	public Group2(AppContext2 context) {
		this.context = context;
	}

	/** A group of the context; only an application context is kept. */
	public Group2(AppContext4 context) {
		this(context instanceof AppContext2 ? (AppContext2) context : null);
	}

	/** The first group named {@code name} in the tree below {@code root} (the root included), or null. */
	public static Group2 findByName(Group2 root, String name) {
		if (root == null) {
			return null;
		}
		if (name != null && name.equals(root.getName())) {
			return root;
		}
		for (Group2 child : root.groups) {
			Group2 found = findByName(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The direct child group of {@code root} named {@code name}, or null. */
	public static Group2 findChild(Group2 root, String name) {
		if (root == null) {
			return null;
		}
		for (Group2 child : root.groups) {
			if (name != null && name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	/** The direct child group of {@code root} named {@code name}; made and added when there is none. */
	public static Group2 obtainChild(Group2 root, String name) {
		Group2 child = findChild(root, name);
		if (child == null && root != null) {
			child = new Group2(root.getContext());
			child.setName(name, false);
			root.addGroup(child, true);
		}
		return child;
	}

	public AppContext2 getContext() {
		return context;
	}

	private boolean archived;
	private boolean tracked;
	private final Map<ItemKey, Object> items = new LinkedHashMap<>();

	/** The item of the group under the key; the share marker is made on first use. */
	public Object getItem(ItemKey key) {
		Object item = items.get(key);
		if (item == null && key == ItemKey.SHARE) {
			item = new ShareMarker();
			items.put(key, item);
		}
		return item;
	}

	public void setItem(ItemKey key, Object item) {
		items.put(key, item);
	}

	/** Whether the group's file is followed by the validation. */
	public boolean isTracked() {
		return tracked;
	}

	public void setTracked(boolean tracked) {
		this.tracked = tracked;
	}

	/** Whether the group is kept in the archive. */
	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	/** The file the group was imported from or is shared in (its file path property), or null. */
	public java.nio.file.Path getFile() {
		Object path = properties.get(ItemKey2.FILE_PATH);
		return path == null || path.toString().isEmpty() ? null : java.nio.file.Paths.get(path.toString());
	}

	private String version;
	private String revision;

	/** The version of the group's content, or null. */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** The revision the group's content was last saved under, or null. */
	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	/** The category of the group (its category property), or null. */
	public String getCategory() {
		Object category = properties.get("category");
		return category == null ? null : category.toString();
	}

	/** A record attribute of the group as text, or null. */
	public String getAttribute(RecordAttribute key) {
		Object value = attributes.get(key);
		return value == null ? null : value.toString();
	}

	/** Whether the group can be dropped: it stands below a parent group. */
	public boolean isDiscardable() {
		return parentGroup != null;
	}

	/** Drops the group from its parent group; TRUE when it was dropped. */
	public Boolean discard() {
		if (parentGroup == null || !parentGroup.groups.remove(this)) {
			return Boolean.FALSE;
		}
		parentGroup.touch(true);
		parentGroup = null;
		return Boolean.TRUE;
	}

	/** The id of the group: its key name, else its name. */
	public String getId() {
		return keyName != null ? keyName : name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name, boolean notify) {
		this.name = name;
		touch(notify);
	}

	public String getTitle() {
		return title != null ? title : getName();
	}

	public void setTitle(String title, boolean notify) {
		this.title = title;
		touch(notify);
	}

	public String getLabel() {
		return label != null ? label : getTitle();
	}

	public void setLabel(String label, boolean notify) {
		this.label = label;
		touch(notify);
	}

	/** The position of the group among the groups of its parent; 0 for a group without a parent. */
	public int getIndex() {
		return parentGroup != null ? Math.max(0, parentGroup.groups.indexOf(this)) : 0;
	}

	public Group2 getParentGroup() {
		return parentGroup;
	}

	/** Adds a child group below this one. */
	public void addGroup(Group2 group, boolean notify) {
		group.parentGroup = this;
		groups.add(group);
		touch(notify);
	}

	/** Adds a model node to this group. */
	public void addItem(Node2 node) {
		nodes.add(node);
		node.setGroup(this);
	}

	/** Takes a model node out of this group. */
	public void removeItem(Node2 node) {
		if (nodes.remove(node) && node.getGroup() == this) {
			node.setGroup(null);
		}
	}

	public List<Node2> getItems() {
		return Collections.unmodifiableList(nodes);
	}

	/** Whether the group's items can be drawn see-through: it holds items, each of which has a transparency. */
	public boolean supportsTransparency() {
		return !nodes.isEmpty();
	}

	public int getChildCount() {
		return groups.size();
	}

	public Group2 getChild(int index) {
		return groups.get(index);
	}

	public void forEachChild(Consumer<? super Group2> action) {
		new ArrayList<>(groups).forEach(action);
	}

	public void forEachNode(Consumer<? super Node2> action) {
		new ArrayList<>(nodes).forEach(action);
	}

	/** Runs the action on this group and every group below it, parents first. */
	public void forEachGroup(Consumer<? super Group2> action) {
		action.accept(this);
		for (Group2 child : new ArrayList<>(groups)) {
			child.forEachGroup(action);
		}
	}

	/** Adds a child group below this one. */
	public void addChild(Group2 group) {
		addGroup(group, false);
	}

	/** Adds a model node to this group. */
	public void add(Node2 node) {
		addItem(node);
	}

	/** Runs the action on every node of this group and of the groups below it. */
	public void forEach(Consumer<? super Node2> action) {
		forEachGroup(group -> group.forEachNode(action));
	}

	/** Runs the action on every property source held among the items and properties of this group and of the groups below it. */
	public void forEachPropertySource(Consumer<? super AbstractPropertySource> action) {
		forEachGroup(group -> {
			List<Object> values = new ArrayList<>(group.items.values());
			values.addAll(group.properties.values());
			for (Object value : values) {
				if (value instanceof AbstractPropertySource)
					action.accept((AbstractPropertySource) value);
			}
		});
	}

	/** Adds every node of this group and of the groups below it to the list. */
	public void collectChildren(List<? super Node2> list) {
		forEach(list::add);
	}

	/** The number of model nodes right in this group. */
	public int childCount() {
		return nodes.size();
	}

	/** The names of the groups from the root group down to this one. */
	public static final class Hierarchy {
		private final List<String> names;

		Hierarchy(List<String> names) {
			this.names = names;
		}

		/** The names below the other hierarchy's last one, joined by '/'; all of them when this one is not below it. */
		public String relativeTo(Hierarchy other) {
			int start = 0;
			if (other != null && other.names.size() <= names.size() && names.subList(0, other.names.size()).equals(other.names)) {
				start = other.names.size();
			}
			return String.join("/", names.subList(start, names.size()));
		}
	}

	/** The names of the groups from the root group down to this one. */
	public Hierarchy getHierarchy() {
		java.util.LinkedList<String> names = new java.util.LinkedList<>();
		for (Group2 group = this; group != null; group = group.getParentGroup()) {
			names.addFirst(group.getName());
		}
		return new Hierarchy(names);
	}

	/** The prefix the names of the group's objects get: the names of the groups down to this one, each followed by '/'. */
	public String getPrefix(SceneObject object, boolean full) {
		String path = getHierarchy().relativeTo(null);
		return path.isEmpty() ? "" : path + "/";
	}

	/** Hands each model node of this group to the action. */
	public void forEachMember(java.util.function.Consumer<Node2> action) {
		nodes.forEach(action);
	}

	/** The first model node of this group, or null when it holds none. */
	public Node2 getNode() {
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/** The box the nodes of this group and of the groups below it take up; empty when none has a box. */
	/** The box that places the group in the scene: the bounds of its nodes. */
	public Bounds getTransform() {
		return getBounds();
	}

	/** The project of the group: that of its first node that has one, or null. */
	public Config2 getHost() {
		for (Node2 node : nodes) {
			if (node.getConfig() != null) {
				return node.getConfig();
			}
		}
		return null;
	}

	public Bounds getBounds() {
		Bounds bounds = new Bounds();
		forEach(node -> {
			Bounds b = node.getBounds();
			if (Bounds.isValid(b)) {
				bounds.union(b);
			}
		});
		return bounds;
	}

	/** The number of points of the nodes of this group and of the groups below it. */
	public int getVertexCount() {
		int[] count = { 0 };
		forEach(node -> count[0] += node.getPointCount());
		return count[0];
	}

	/** The model nodes a scene object stands for: the object itself when it is a node, else none. */
	public static List<Node2> collectNodes(SceneObject sceneObject) {
		List<Node2> nodes = new ArrayList<>();
		if (sceneObject instanceof Node2) {
			nodes.add((Node2) sceneObject);
		}
		return nodes;
	}

	/** The number of nodes in this group and the groups below it. */
	public int getCount() {
		int[] count = { 0 };
		forEachGroup(group -> count[0] += group.nodes.size());
		return count[0];
	}

	/** The settings the group was imported with. */
	public Settings3 getSettings() {
		return settings;
	}

	public void setSettings(Settings3 settings) {
		this.settings = settings;
	}

	public Settings3 getImportSettings() {
		return settings;
	}

	/** The settings entry the group's imports go to. */
	public Settings3 getLegacyDirectory() {
		return settings;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color, boolean notify) {
		this.color = color;
		touch(notify);
	}

	/** Whether the group stands for an assembly of the model it was imported from. */
	private boolean assembly;

	public boolean isAssembly() {
		return assembly;
	}

	public void setAssembly(boolean assembly) {
		this.assembly = assembly;
	}

	/** Whether the group may not be changed: its model record says so. */
	public boolean isReadOnly() {
		return modelInfo != null && modelInfo.readOnly;
	}

	/** Whether the group comes from a file of its own outside the project (see {@link Counter2#isShared(Group2)}). */
	public boolean isExternal() {
		return getFile() != null;
	}

	/** The loader that read this group from its model file; null for a group made otherwise. */
	private AbstractModelLoader loader;

	public AbstractModelLoader getLoader() {
		return loader;
	}

	public void setLoader(AbstractModelLoader loader) {
		this.loader = loader;
	}

	/** The record of the model file this group was saved to or loaded from. */
	public ModelInfo getModelInfo() {
		return modelInfo;
	}

	public void setModelInfo(ModelInfo modelInfo) {
		this.modelInfo = modelInfo;
	}

	/** The record handed to an export of this group; null outside one. */
	/** The size of the file the group was read from, as its model info gives it; 0 without one. */
	public long getSize() {
		return modelInfo == null ? 0 : ((long) modelInfo.sizeHigh << 32) | (modelInfo.sizeLow & 0xFFFFFFFFL);
	}

	/** The hash of the file the group was read from, as its model info gives it; null without one. */
	public String getChecksum() {
		return modelInfo == null ? null : modelInfo.hash;
	}

	public ModelInfo getExportInfo() {
		return exportInfo;
	}

	public void setInfo(ModelInfo info) {
		this.exportInfo = info;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName, boolean notify) {
		this.keyName = keyName;
		touch(notify);
	}

	/** Whether the document that holds this group has finished loading it. */
	public boolean isLoaded() {
		return loaded;
	}

	/** Called once the document has loaded this group: the groups below it first, then this one. */
	public void afterLoad() {
		forEachChild(Group2::afterLoad);
		loaded = true;
	}

	public Map<Object, Object> getProperties() {
		return properties;
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(Object key) {
		return (T) properties.get(key);
	}

	public void setProperty(Object key, Object value, boolean notify) {
		properties.put(key, value);
		touch(notify);
	}

	/** The group's attributes, read by name. */
	public Attributed getLookup() {
		return new Attributed() {
			@Override
			public Object getAttribute(String name, String... variant) {
				return Group2.this.getAttribute(name);
			}
		};
	}

	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	/** Whether the group's entry is shown highlighted (its "highlighted" attribute is on). */
	public boolean isHighlighted() {
		return Boolean.TRUE.equals(getAttribute("highlighted"));
	}

	/** The text attributes the group's entries are written with: struck through once archived; null for none. */
	public java.util.Map<java.awt.font.TextAttribute, Object> getDecoration() {
		return isArchived() ? java.util.Map.of(java.awt.font.TextAttribute.STRIKETHROUGH,
				java.awt.font.TextAttribute.STRIKETHROUGH_ON) : null;
	}

	public void setAttribute(Object key, Object value, boolean notify) {
		attributes.put(key, value);
		touch(notify);
	}

	public String getStatus() {
		return status;
	}

	/** The item tree of the group's project; null for a group without a project. */
	public Counter2 getDataStore() {
		return context == null ? null : context.getCounter();
	}

	/** The group of the subscribed files in the item tree of the group's project; null without a tree. */
	public Group2 getSubscriptions() {
		Counter2 store = getDataStore();
		return store == null ? null : store.getGroup(FileCategory.Subscriptions);
	}

	/** While set, the group is being changed and its views wait. */
	private boolean busy;

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/** A new group for the file at the path, named after it, below the parent (when given). */
	public static Group2 create(Group2 parent, String path) {
		Group2 group = new Group2(parent == null ? null : parent.getContext());
		String name = path == null ? null : java.nio.file.Paths.get(path).getFileName().toString();
		group.setName(name, false);
		group.setKeyName(path, false);
		if (parent != null) {
			parent.addGroup(group, false);
		}
		return group;
	}

	/** Sets the status text and the time it was reached. */
	public void setStatus(String status, Date date, boolean notify) {
		this.status = status;
		this.statusDate = date;
		touch(notify);
	}

	public Date getStatusDate() {
		return statusDate;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getLastModified() {
		return modified;
	}

	private final List<GroupAnnotation> annotations = new ArrayList<>();

	/** Attaches a note to the group. */
	public void addAnnotation(GroupAnnotation annotation, boolean notify) {
		if (annotation != null) {
			annotations.add(annotation);
			touch(notify);
		}
	}

	public List<GroupAnnotation> getAnnotations() {
		return Collections.unmodifiableList(annotations);
	}

	/** How the group's tree is attached to the scene: through its context; null without one. */
	public Attachment getAttachment() {
		return context != null ? context.getAttachment() : null;
	}

	/** Brings the derived state of the nodes of this group up to date: their shapes, then their display. */
	public void refreshState() {
		forEachNode(node -> node.refreshState(true, true));
	}

	/** The time of the last modification in milliseconds, 0 when the group was never modified. */
	public long getTimestamp() {
		return modified != null ? modified.getTime() : 0L;
	}

	public void setModified(Date date, boolean notify) {
		this.modified = date;
	}

	/** Marks the group changed: a change stamps the modification date. */
	public void setModified(boolean modified) {
		touch(modified);
	}

	public void setDate(Date date, boolean notify) {
		setModified(date, notify);
	}

	public boolean isHidden() {
		return hidden;
	}

	/** Whether the group is in use: loaded and not hidden. */
	public boolean isActive() {
		return isLoaded() && !isHidden();
	}

	/** Whether the group is drawn in the 3D views; it is unless that was turned off. */
	public boolean isDrawnIn3D() {
		return !Boolean.FALSE.equals(getProperty(ColorKind.DRAWN_IN_3D));
	}

	/** Whether the group is drawn in the map (top) views; it is unless that was turned off. */
	public boolean isDrawnInMap() {
		return !Boolean.FALSE.equals(getProperty(ColorKind.DRAWN_IN_MAP));
	}

	/** Whether the group is drawn in the view: as in the map views for a top view, else as in the 3D views. */
	public boolean isDrawnIn(DebugFlags view) {
		return view != null && view.getViewMode() == ViewMode.TOP_VIEW ? isDrawnInMap() : isDrawnIn3D();
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** Stamps the group changed and tells the listeners of the session's models. */
	public void fireChange(Change change, boolean immediate) {
		fireChange(change, immediate, null);
	}

	public void fireChange(Change change, boolean immediate, ChangeKind kind) {
		touch(true);
		List<Group2> changed = new ArrayList<>();
		changed.add(this);
		AppContext5.getInstance().post(new ModelChangeEvent(change).setGroups(changed).setKind(kind));
	}

	/** Turns a drawing flag of the group (such as {@link ColorKind#DRAWN_IN_3D}) on or off, for the group and for its nodes. */
	public void setFlag(ColorKind kind, boolean on, boolean notify) {
		setProperty(kind, on, notify);
		forEach(node -> node.setFlag(kind, on, notify));
	}

	private final Boolean[] flags = new Boolean[5];

	public Boolean getFlagA() {
		return flags[0];
	}

	public Boolean getFlagB() {
		return flags[1];
	}

	public Boolean getFlagC() {
		return flags[2];
	}

	public Boolean getFlagD() {
		return flags[3];
	}

	public Boolean getFlagE() {
		return flags[4];
	}

	/** Sets the five flags of the group at once; null leaves a flag unset. */
	public void setFlags(Boolean a, Boolean b, Boolean c, Boolean d, Boolean e, boolean notify) {
		flags[0] = a;
		flags[1] = b;
		flags[2] = c;
		flags[3] = d;
		flags[4] = e;
		touch(notify);
	}

	/**
	 * Adds the number of nodes of this group and of the groups below it to the count, down to
	 * {@code depth} levels of groups below this one (a negative depth counts all).
	 */
	public void countNodes(java.util.concurrent.atomic.AtomicLong count, int depth) {
		count.addAndGet(nodes.size());
		if (depth != 0) {
			for (Group2 child : new ArrayList<>(groups)) {
				child.countNodes(count, depth - 1);
			}
		}
	}

	/** The project of the group (see {@link #getHost()}). */
	public Config2 getConfig() {
		return getHost();
	}

	/** The project the group belongs to: its application context, else the project of its nodes. */
	public ColorScale getProject() {
		return context != null ? context : getConfig();
	}

	/** The time of the group's last change in milliseconds (see {@link #getTimestamp()}). */
	public long getTime() {
		return getTimestamp();
	}

	/**
	 * Records a finished share of the group: the shared file's path, when it was shared (also its last
	 * synchronisation), the target, remote id and note; a mask, when given, becomes the group's status.
	 */
	public void applyImport(String mask, String path, String targetName, String remoteID, String note, long date) {
		properties.put(ItemKey2.FILE_PATH, path);
		properties.put(ItemKey2.DATE_KEY, date);
		properties.put(ItemKey2.SYNC_TIME, date);
		attributes.put("target", targetName);
		attributes.put("remoteID", remoteID);
		attributes.put("note", note);
		if (mask != null) {
			status = mask;
			statusDate = new Date(date);
		}
		touch(true);
	}

	private final PropertyMap tags = new PropertyMap();

	/** The tags of the group, by name. */
	public PropertyMap getTags() {
		return tags;
	}

	/** What the item tree records of a group: the code of the file category it stands for and when it was made. */
	public static final class Info {
		private final int kind;
		private final long time;

		Info(int kind, long time) {
			this.kind = kind;
			this.time = time;
		}

		public int getKind() {
			return kind;
		}

		public long getTime() {
			return time;
		}
	}

	/** The record of the group: the category its key name names (none when it names none) and its creation time. */
	public Info getInfo() {
		int kind = FileCategory.NULL.getKindCode();
		for (FileCategory category : FileCategory.values()) {
			if (category.name().equals(keyName)) {
				kind = category.getKindCode();
			}
		}
		return new Info(kind, created != null ? created.getTime() : 0L);
	}

	/** The parent group, or null for a root. */
	public Group2 getParent() {
		return parentGroup;
	}

	/** Whether the group is left out of use: it is not drawn in the 3D views. */
	public boolean isDisabled() {
		return !isDrawnIn3D();
	}

	/** A change with {@code notify} stamps the modification date. */
	private void touch(boolean notify) {
		if (notify) {
			modified = new Date();
		}
	}

	@Override
	public String toString() {
		return String.valueOf(getLabel());
	}
}
