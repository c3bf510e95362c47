package unnamed;

/**
 * How the rows of a tree table are expanded after its tree was rebuilt.
 */
public enum ExpandMode {
	EXPAND_ALL,
	APPLY_CURRENT,
	APPLY_REFERENCE,
	COLLAPSE_ALL
}
