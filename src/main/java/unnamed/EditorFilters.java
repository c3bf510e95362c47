package unnamed;

/** Tests on the datasets of the application context. */
public final class EditorFilters {
	private EditorFilters() {
	}

	/** Whether the map edits a table: it has one that objects can be placed in. */
	public static boolean isEditor(MapEditor dataset) {
		return dataset != null && dataset.getExportTable() != null;
	}
}
