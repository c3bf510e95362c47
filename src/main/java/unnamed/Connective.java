package unnamed;

/**
 * How a rule is joined to the rule before it.
 */
public enum Connective {
	L_AND,
	L_OR
}
