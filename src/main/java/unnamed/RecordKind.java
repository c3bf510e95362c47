package unnamed;

/** Kind of an extended value record in the binary data streams, written as a short code. */
public enum RecordKind {
	UNDEFINED(0),
	NORMAL(1),
	FLAG(2),
	SOURCE_ID(3);

	private final short code;

	RecordKind(int code) {
		this.code = (short) code;
	}

	public short getCode() {
		return code;
	}

	/** The constant written with the given code, or UNDEFINED for an unknown one. */
	public static RecordKind fromCode(short code) {
		for (RecordKind value : values()) {
			if (value.code == code) {
				return value;
			}
		}
		return UNDEFINED;
	}
}
