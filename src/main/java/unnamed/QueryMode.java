package unnamed;

/**
 * The key a database statement is cached under: a statement type, or the name of a prepared statement.
 */
public interface QueryMode {
	/** a plain statement */
	QueryMode SIMPLE = StatementType.SIMPLE;
	/** the prepared statement that updates the data entries */
	QueryMode UPDATE_DE = StatementType.UPDATE_DE;
}
