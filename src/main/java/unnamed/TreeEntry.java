package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a {@link NodeTree}: its type and its path-like name ("a/b/c"); the part of the
 * name before the last '/' names its parent entry.
 */
public class TreeEntry implements Wrappable {
	private final NodeTree tree;
	private final List<TreeEntry> children = new ArrayList<>();
	private String type;
	private String name;

	public TreeEntry(NodeTree tree) {
		this.tree = tree;
	}

	public NodeTree getTree() {
		return tree;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name of the parent entry, or null when the entry sits at the top. */
	public String getParentName() {
		if (name == null) {
			return null;
		}
		int slash = name.lastIndexOf('/');
		return slash > 0 ? name.substring(0, slash) : null;
	}

	public void addChild(TreeEntry child) {
		children.add(child);
	}

	public boolean matchesName(String path) {
		return name != null && name.equals(path);
	}

	/** The entry below this one whose name is the path, or null. */
	public TreeEntry findChild(String path) {
		for (TreeEntry child : children) {
			if (child.matchesName(path)) {
				return child;
			}
			TreeEntry found = child.findChild(path);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The branch of a tree table for this entry and the entries below it. */
	public BoundingVolume createBounds(boolean autoUpdate) {
		BoundingVolume branch = asWrapper(autoUpdate);
		for (TreeEntry child : children) {
			branch.addChild(child.createBounds(autoUpdate));
		}
		return branch;
	}

	@Override
	public String toString() {
		return name;
	}
}
