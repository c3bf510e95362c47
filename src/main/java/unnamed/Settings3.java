package unnamed;

import java.util.ArrayList;
import java.util.List;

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

	public Settings3(Settings3 parent) {
		this.parent = parent;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public static String[] getOptions() {
		return options;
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

	public void setGroup(Group2 group) {
		this.group = group;
		modified = true;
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
}
