package unnamed;

/** Where a data element comes from: the program's own elements or ones that the user defined. */
public enum Address {
	BUILT_IN, USER_DEFINED
}
