package unnamed;

/** The properties that every property source has, beside its own named properties. */
public enum NodeInfo implements Property {
	NAME, TYPE_MS, CREATOR, DATE_CREATED, DATE_MOD, MOD_BY, COMMENT, SHOWCOMMENT, LOCKED, EXPORT, VERSION_SOFT
}
