package unnamed;

/** The attributes a node keeps of its remote entry once it was synchronised. */
public enum SyncAttribute {
	LAST_MODIFIED,
	REMOTE_VERSION,
	REMOTE_MODIFIED
}
