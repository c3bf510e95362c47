package unnamed;

/** The type of a table column that a query compares a value with; it says how the value is bound. */
public enum ColumnType {
	STRING
}
