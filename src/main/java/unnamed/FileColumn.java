package unnamed;

/** The columns of the file table, in their order, with their titles and value types. */
public enum FileColumn {
	FILETYPE("Type", FileType.class),
	FILEPATH("Path", String.class),
	FILENAME("Name", String.class),
	FILEEXT("Extension", String.class),
	ID("ID", Integer.class),
	OUTPUTNAME("Output name", String.class),
	POSITION("Position", String.class),
	STATUS("Status", Integer.class),
	STATE("State", Integer.class),
	COMMENT("Comment", String.class);

	private final String title;
	private final Class<?> type;

	FileColumn(String title, Class<?> type) {
		this.title = title;
		this.type = type;
	}

	public int getIndex() {
		return ordinal();
	}

	public String getTitle() {
		return title;
	}

	public Class<?> getType() {
		return type;
	}
}
