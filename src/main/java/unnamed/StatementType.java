package unnamed;

/**
 * The statement types a connection keeps ready.
 */
public enum StatementType implements QueryMode {
	SIMPLE, UPDATE_DE
}
