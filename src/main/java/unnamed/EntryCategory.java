package unnamed;

/** Category of the check entries that a file's information dialog lists, most severe first. */
public enum EntryCategory {
	ERROR, WARNING, INFO
}
