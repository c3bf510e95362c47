package unnamed;

/**
 * What a file chooser dialog selects.
 */
public enum ChooserMode {
	OPEN_ONE, OPEN_MULTIPLE, SAVE_ONE
}
