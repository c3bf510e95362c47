package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * An entry of a document's layer tree: it binds a model group to its place in the tree, with its
 * parent and child entries. The root entry of a document is its root layer.
 */
public class Settings3 {
	/** Icon paths of the item tables, by item kind. */
	public static PropertyMap iconPaths = new PropertyMap();
	/** The column options of the item tables. */
	public static String[] options = new String[0];
	/** The components of the open item panel, by name. */
	public static ConfigMap panelContents;

	private final Settings3 parent;
	private final List<Settings3> children = new ArrayList<>();
	private Group2 group;
	private boolean modified;
	private Config2 config;
	private boolean strict;
	private boolean hidden;
	/** The flags set on this entry's items, by flag; a flag in its default state is not held. */
	private final Map<ColorKind, Boolean> flags = new EnumMap<>(ColorKind.class);

	public Settings3(Settings3 parent) {
		this.parent = parent;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	/** A new entry below {@code parent} for the group, imported with the given config, strict and hidden flags. */
	public static Settings3 create(Settings3 parent, boolean strict, boolean hidden, Config2 config, Group2 group) {
		Settings3 entry = new Settings3(parent);
		entry.strict = strict;
		entry.hidden = hidden;
		entry.config = config;
		entry.setGroup(group);
		if (group != null) {
			group.setSettings(entry);
		}
		return entry;
	}

	/** The config of this entry, else the one of the nearest entry above it that has one. */
	public Config2 getConfig() {
		return config != null || parent == null ? config : parent.getConfig();
	}

	public boolean isStrict() {
		return strict;
	}

	/** Whether the entry belongs to the configuration that is the current one. */
	public boolean isActive() {
		Config2 own = getConfig();
		return own != null && own == AppContext3.getConfig();
	}

	public boolean isHidden() {
		return hidden;
	}

	private final ObserverRegistry events = new ObserverRegistry();

	/** What tells the observers of the entry's tree about its changes: the attachment of its config, else the root's own. */
	public ObserverRegistry getEvents() {
		Config2 own = getConfig();
		return own != null ? own.getAttachment() : getRoot().events;
	}

	/** Whether a flag is set on this entry's items away from its default state. */
	public boolean isMarked() {
		return !flags.isEmpty();
	}

	/** Sets the flag on this entry's items to {@code check}; back in its default state, it is dropped. */
	public void setFlag(ColorKind flag, boolean isDefault, boolean check) {
		if (isDefault) {
			flags.remove(flag);
		} else {
			flags.put(flag, check);
		}
	}

	/** The place of this entry among its parent's entries; 0 for a root. */
	public long getIndex() {
		return parent == null ? 0 : parent.children.indexOf(this);
	}

	/** Runs the action on every node of this entry's group. */
	public void forEachItem(Consumer<? super Node2> action) {
		if (group != null) {
			group.forEachNode(action);
		}
	}

	public static String[] getOptions() {
		return options;
	}

	/** Whether the item tables replace the parameters of their items: the user's setting. */
	public static boolean getFlag() {
		return GlobalConfig.isUserActive();
	}

	/** The levels the item tables show: the user's limit. */
	public static int getMode() {
		return GlobalConfig.getUserLimit();
	}

	/** Reads the settings of the item tables again from the loaded configuration. */
	public static void reload() {
		if (GlobalConfig.loadedConfig != null) {
			GlobalConfig.loadConfig(GlobalConfig.loadedConfig);
		}
		String[] strings = GlobalConfig.getUserStrings();
		if (strings != null) {
			options = strings;
		}
	}

	/** The column filters of the item tables: the user's groups. */
	public static java.util.ArrayList getFilters() {
		return GlobalConfig.getUserGroups();
	}

	/** The user's profile for the item tables, or null. */
	public static ConfigMap getExtra() {
		PropertyMap profile = GlobalConfig.getUserProfile();
		if (profile == null) {
			return null;
		}
		ConfigMap extra = new ConfigMap();
		extra.putAll(profile);
		return extra;
	}

	/** The tags the item panel searches by, as the user set them, or null. */
	public static String getTagText() {
		return GlobalConfig.getUserRegion();
	}

	/** The first limit of the item views: the view range. */
	public static double getFirstLimit() {
		return ViewSettings.getRange();
	}

	/** The second limit of the item views: the view scale. */
	public static double getSecondLimit() {
		return ViewSettings.getScale();
	}

	public Settings3 getParent() {
		return parent;
	}

	/** The root entry of the tree this entry belongs to. */
	public Settings3 getRoot() {
		Settings3 root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		return root;
	}

	public Settings3 getRootLayer() {
		return getRoot();
	}

	public Group2 getGroup() {
		return group;
	}

	/** A value kept under the key among the properties of this entry's model group; null without a group. */
	public Object getValue(String key) {
		return group != null ? group.getProperties().get(key) : null;
	}

	/** What tells the views of changes to this entry: the attachment of its project's item tree, or null. */
	public Attachment getNotifier() {
		Config2 config = getConfig();
		return config != null ? config.getAttachment() : null;
	}

	/** The key the views track a change of this entry under: its model group, else the entry itself. */
	public Object getKey() {
		return group != null ? group : this;
	}

	public void setGroup(Group2 group) {
		this.group = group;
		modified = true;
	}

	/** The name of the group of this entry, or null. */
	public String getName() {
		return group != null ? group.getName() : null;
	}

	public List<Settings3> getChildren() {
		return children;
	}

	/** Removes every entry below this one. */
	public void clearAll() {
		children.clear();
		modified = true;
	}

	/** The first entry below this one (this one included) whose group is named {@code name}, or {@code fallback}. */
	public Settings3 find(String name, Settings3 fallback) {
		if (group != null && name != null && name.equals(group.getName())) {
			return this;
		}
		for (Settings3 child : children) {
			Settings3 found = child.find(name, null);
			if (found != null) {
				return found;
			}
		}
		return fallback;
	}

	public boolean isModified() {
		return modified;
	}

	public void notifyModified() {
		modified = true;
	}

	/** What records the changes of this entry for the views: its project's attachment, or null. */
	public Attachment getChangeTracker() {
		return getNotifier();
	}

	/**
	 * The entry at the path of group names below this one. A name that no child entry has gets a new
	 * group and entry when {@code create} is set, else the deepest entry found is answered.
	 */
	public Settings3 addPath(String[] names, boolean create, boolean strict, boolean visible, boolean notify) {
		Settings3 entry = this;
		for (String name : names) {
			if (name == null || name.isEmpty()) {
				continue;
			}
			Settings3 next = null;
			for (Settings3 child : entry.children) {
				if (name.equals(child.getName())) {
					next = child;
					break;
				}
			}
			if (next == null) {
				if (!create) {
					return entry;
				}
				Group2 group = new Group2();
				group.setName(name, false);
				if (entry.group != null) {
					entry.group.addGroup(group, notify);
				}
				next = create(entry, strict, !visible, null, group);
			}
			entry = next;
		}
		return entry;
	}

	/** The names of the entries from below the root down to this one, joined by '/'. */
	public String getPath() {
		if (parent == null) {
			return "";
		}
		String above = parent.getPath();
		String name = getName() != null ? getName() : "";
		return above.isEmpty() ? name : above + "/" + name;
	}
}
