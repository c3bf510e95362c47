package unnamed;

import java.util.Date;

/**
 * The columns of the import view's file table, in table order, each with its title and the type of
 * its values. {@link #noColumn} stands after the last one for an index outside the table.
 */
public enum TableColumn2 {
	idColumn("Id", String.class),
	selectionColumn("", Boolean.class),
	stateColumn("State", Object.class),
	dateColumn("Date", Date.class),
	chargeColumn("Charge", Boolean.class),
	nameColumn("Name", String.class),
	fileNameColumn("File", String.class),
	originColumn("Origin", Object.class),
	projectNameColumn("Project", String.class),
	subscriptionState("Subscription", String.class),
	projectIdColumn("Project id", Object.class),
	originUserColumn("Origin user", String.class),
	initialStateColumn("Initial state", Object.class),
	originDateColumn("Origin date", Date.class),
	importedIdColumn("Imported id", Object.class),
	filteredColumn("Filtered", Boolean.class),
	refreshColumn("Refresh", Boolean.class),
	ignoredColumn("Ignored", Boolean.class),
	noColumn("", Object.class);

	private final String name;
	private final Class<?> type;

	TableColumn2(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public int index() {
		return ordinal();
	}

	public int getIndex() {
		return ordinal();
	}

	/** The column at a table index, or {@link #noColumn} for an index outside the table. */
	public static TableColumn2 fromIndex(int index) {
		TableColumn2[] columns = values();
		return index >= 0 && index < columns.length - 1 ? columns[index] : noColumn;
	}
}
