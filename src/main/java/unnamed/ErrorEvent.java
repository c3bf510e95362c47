package unnamed;

/**
 * A task event as its listeners hear it: with the detail of a failure and whether it is fatal (none for a
 * plain event of the runner).
 */
public class ErrorEvent extends TaskEvent {
	private final String detail;
	private final boolean fatal;

	public ErrorEvent(ConfigMap data, String detail, boolean fatal) {
		super(data);
		this.detail = detail;
		this.fatal = fatal;
	}

	public String getDetail() {
		return detail;
	}

	/** True when the runner cannot go on. */
	public boolean isFatal() {
		return fatal;
	}
}
