package unnamed;

/** What a header keeps of a synchronised entry: its id in text form. */
public class EntryInfo {
	private final String id;

	public EntryInfo(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}
}
