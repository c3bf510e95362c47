package unnamed;

/**
 * How settings are applied to an item.
 */
public enum ApplyMode {
	/** The defaults, with nothing taken over from another item. */
	NONE
}
