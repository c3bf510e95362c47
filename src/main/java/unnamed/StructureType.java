package unnamed;

/** Which structure of a group is built for a tree or table. */
public enum StructureType {
	GROUP_STRUCTURE, SITE_STRUCTURE
}
