package unnamed;

/**
 * State of an item of a project listing against what is stored: new, changed since (outdated),
 * up to date, deleted, ignored, failed, or not yet known. Each state has the text, tool tip and
 * icon it is shown with.
 */
public enum ItemState {
	UNDEFINED("Unknown", "The state is not known yet", "state_undefined"),
	NEW("New", "Not stored yet", "state_new"),
	DELETED("Deleted", "Removed since it was stored", "state_deleted"),
	OUTDATED("Outdated", "Changed since it was stored", "state_outdated"),
	UP_TO_DATE("Up to date", "Stored as it is", "state_up_to_date"),
	IGNORED("Ignored", "Left out on purpose", "state_ignored"),
	ERROR("Error", "Its state could not be read", "state_error");

	private final String text;
	private final String toolTip;
	private final String iconName;

	ItemState(String text, String toolTip, String iconName) {
		this.text = text;
		this.toolTip = toolTip;
		this.iconName = iconName;
	}

	public String getText() {
		return text;
	}

	public String getToolTip() {
		return toolTip;
	}

	public String getIconName() {
		return iconName;
	}

	/** The position of the state in counts kept per state. */
	public int index() {
		return ordinal();
	}

	public int getIndex() {
		return index();
	}
}
