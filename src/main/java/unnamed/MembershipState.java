package unnamed;

/**
 * What a node of a linked set must do after the set changed: nothing, or compute its shape again.
 */
public enum MembershipState {
	UNCHANGED,
	RECALCULATE_SHAPE
}
