package unnamed;

/** Which items of a listing the import dialog shows: all of them, or only those of one state. */
public enum DisplayOption {
	ALL("All"),
	NEW("New"),
	OUTDATED("Outdated"),
	DELETED("Deleted");

	private final String text;

	DisplayOption(String text) {
		this.text = text;
	}

	/** Whether an item in the given state is shown. */
	public boolean shows(ItemState state) {
		switch (this) {
			case NEW:
				return state == ItemState.NEW;
			case OUTDATED:
				return state == ItemState.OUTDATED;
			case DELETED:
				return state == ItemState.DELETED;
			default:
				return true;
		}
	}

	@Override
	public String toString() {
		return SwingMessage.lookup(text);
	}
}
