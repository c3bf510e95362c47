package unnamed;

/**
 * The events of a node's frame that its guards watch: none are told apart yet.
 */
public enum Guards {
	;
}
