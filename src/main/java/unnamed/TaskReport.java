package unnamed;

/** What a task tells about its run: its title and description, and the message of its outcome. */
public class TaskReport {
	private String title = "";
	private String description = "";
	private String message = "";
	private Boolean successful;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getMessage() {
		return message;
	}

	/** Whether the task succeeded; null while it has not ended. */
	public Boolean isSuccessful() {
		return successful;
	}

	public void success(String message) {
		this.message = message;
		this.successful = Boolean.TRUE;
		Log.logger.info(title + ": " + message);
	}

	public void failure(String message) {
		this.message = message;
		this.successful = Boolean.FALSE;
		Log.logger.error(title + ": " + message);
	}
}
