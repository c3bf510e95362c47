package unnamed;

/** State of a file's task, shown in the file table while it has no progress. */
public enum TaskState {
	READY("Ready"), WAITING("Waiting"), FAILED("Failed"), CANCELLED("Cancelled");

	private final String text;

	TaskState(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
