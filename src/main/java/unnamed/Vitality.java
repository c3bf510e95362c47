package unnamed;

/**
 * A period in which a record's element is shown: from a start to an end time (in milliseconds),
 * or the whole time of the record when it fills it, with a note. The id numbers the periods of
 * the record.
 */
public class Vitality extends SceneElement {
	private final String id;
	private final String note;
	private final long reference;
	private final boolean fill;
	private final long start;
	private final long end;

	/**
	 * @param reference the start time of the record the period belongs to
	 */
	public Vitality(String id, String note, long reference, boolean fill, long start, long end) {
		this.id = id;
		this.note = note;
		this.reference = reference;
		this.fill = fill;
		this.start = start;
		this.end = end;
	}

	public String getId() {
		return this.id;
	}

	public String getNote() {
		return this.note;
	}

	public long getReference() {
		return this.reference;
	}

	public boolean getFill() {
		return this.fill;
	}

	public long getStart() {
		return this.start;
	}

	public long getEnd() {
		return this.end;
	}

	/** Whether the element is shown at the given time: always when the period fills the record. */
	public boolean contains(long time) {
		return this.fill || (time >= this.start && time <= this.end);
	}
}
