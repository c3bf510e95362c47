package unnamed;

/** A model that holds a tree of groups; a tree table reloads its rows from the root group. */
public interface GroupTreeModel {
	BoundingVolume getRootGroup();
}
