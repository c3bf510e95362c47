package unnamed;

/**
 * What a command or a reference resolves to for a node: the handling property, the kind and text
 * that a menu shows for it, and whether that entry is selected.
 */
public class ItemResult {
	public final Property property;
	public final Enum<?> type;
	public final String text;
	public final boolean extra;

	public ItemResult(Property property, Enum<?> type, String text, boolean extra) {
		this.property = property;
		this.type = type;
		this.text = text;
		this.extra = extra;
	}

	/** The resolved text. */
	public String value() {
		return text;
	}
}
