package unnamed;

/** Where a chosen path lies: in the application's folder, in the project's folder, or elsewhere. */
public enum LocationType {
	APPLICATION,
	PROJECT,
	CUSTOM
}
