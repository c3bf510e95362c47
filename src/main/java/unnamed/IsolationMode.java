package unnamed;

/**
 * How an item takes part in the view and in searches: shown alone, left out, or neither.
 */
public enum IsolationMode {
	NONE,
	ISOLATE,
	EXCLUDE
}
