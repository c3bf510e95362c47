package unnamed;

/**
 * What happened to a file of the file list, or what is asked of it in the validation workflow.
 * Each kind makes the report item that tells the user of it.
 */
public enum ActionKind2 {
	CREATION("New file"),
	MODIFICATION("Modified file"),
	DELETION("Deleted file"),
	ASK_FOR_VALIDATION("Validation requested"),
	VALIDATION("File validated"),
	REFUSAL("File refused"),
	REFUSAL_IS_SENT("Refusal sent"),
	FINALIZE_VALIDATION("Validation finished"),
	FINALIZE_REFUSAL("Refusal finished");

	private final String title;

	ActionKind2(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** A message item titled with this kind that names the file; not yet added to a factory. */
	public ItemReport create(FileEntry3 file) {
		ItemFactory factory = ItemFactory.getDefault();
		if (factory == null) {
			ItemReport item = new PlainItem(true, title, name());
			item.info(file.getPathText());
			return item;
		}
		return factory.createDefault(title, file.getPathText());
	}

	public ItemReport createReport(FileEntry3 file) {
		return create(file);
	}
}
