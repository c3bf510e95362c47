package unnamed;

/** The category of a line an import writes to its log. */
public enum LogCategory {
	INFO, WARNING
}
