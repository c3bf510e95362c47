package unnamed;

/** Turns the entries of a site into the infos their headers keep. */
public final class EntryMapper {
	private EntryMapper() {
	}

	public static EntryInfo map(SiteEntry entry) {
		return new EntryInfo(String.valueOf(entry.getId()));
	}
}
