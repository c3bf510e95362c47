package unnamed;

/** Checks on the file records of groups. */
public final class ItemChecks {
	private ItemChecks() {
	}

	/** Whether the group knows the hash of the file it was read from. */
	public static boolean hasChecksum(Group2 group) {
		return !CollectionUtils.isBlank(group.getChecksum());
	}
}
