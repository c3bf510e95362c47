package unnamed;

/**
 * The columns of the table of shared groups, in the order the table shows them: the pick box, the
 * group's id, whether it is shared, its state, name, share date, project, file, the user and date of
 * its origin, its key, and the numbers of its child groups and items (the last one is not shown).
 */
public enum ItemColumn {
	selectedColumn("", Boolean.class),
	idColumn("Id", String.class),
	partageColumn("Shared", Boolean.class),
	etatColumn("State", ItemState.class),
	nameGroupColumn("Name", String.class),
	datePartageColumn("Shared on", String.class),
	projectNameColumn("Project", String.class),
	fileNameColumn("File", String.class),
	originUserColumn("Shared by", String.class),
	originDateColumn("Created on", String.class),
	keyColumn("Key", String.class),
	nbChildGroup("Groups", Integer.class),
	nbItemGroup("Items", Integer.class);

	private final String name;
	private final Class<?> type;

	ItemColumn(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	/** The column at the index of the table model. */
	public static ItemColumn fromIndex(int index) {
		return values()[index];
	}

	/** The header of the column, in the user's language. */
	public String getName() {
		return name.isEmpty() ? name : SwingMessage.lookup(name);
	}

	public Class<?> getType() {
		return type;
	}

	public int getIndex() {
		return ordinal();
	}

	public int index() {
		return ordinal();
	}
}
