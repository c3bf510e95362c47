package unnamed;

/**
 * The categories of the files a project imports, which decide the default
 * import flags of a file (see {@link Charsets#buildFlags(FileCategory)}).
 */
public enum FileCategory {
	NULL,
	Subscriptions,
	ImportedFiles,
	trashBasket,
	AutoloadFiles,
	DacElements,
	ConnectedImports,
	ValidationProcess,
	PlanningImports,
	TagElements,
	ViewportObjects;

	/** The code a group's info stores for the category: its position in this list. */
	public int getKindCode() {
		return ordinal();
	}
}
