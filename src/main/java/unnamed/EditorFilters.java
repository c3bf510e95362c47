package unnamed;

/** Tests on the datasets of the application context. */
public final class EditorFilters {
	private EditorFilters() {
	}

	/** Whether the dataset edits a table: it has one that objects can be placed in. */
	public static boolean isEditor(Dataset dataset) {
		return dataset != null && dataset.getExportTable() != null;
	}
}
