package unnamed;

/**
 * State of a record sent for validation: waiting for the answer, validated, refused, or failed.
 * Each state has the text, tool tip and icon it is shown with.
 */
public enum RecordState2 {
	PENDING("Pending", "Waiting for validation", "record_pending"),
	VALIDATED("Validated", "Validated", "record_validated"),
	REFUSED("Refused", "The validation was refused", "record_refused"),
	ERROR("Error", "The validation failed", "record_error"),
	UDEFINED("Undefined", "The state of the record is not known", "record_undefined");

	private final String text;
	private final String toolTip;
	private final String iconName;

	RecordState2(String text, String toolTip, String iconName) {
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
}
