package unnamed;

/**
 * The frame a node's coordinates are given in.
 */
public enum ScopeType {
	/** The frame of the node's own project. */
	LOCAL
}
