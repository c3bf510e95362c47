package unnamed;

/**
 * Key of an observable property of a node. Keys come from several enums; {@link #unwrap(Class)}
 * tells which one a key belongs to.
 */
public interface PropertyKey3 {
	/** Whether a row's item is loaded. */
	ColumnKey IS_LOADED = ColumnKey.IS_LOADED;

	/** This key as the given type, or null when it is not one. */
	default <T> T unwrap(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}
}
