package unnamed;

/** Columns of the item tables that are also observable properties of their rows. */
public enum ColumnKey implements PropertyKey3 {
	IS_LOADED
}
