package unnamed;

/** Tag of a pool entry in the binary data streams, written as a short code. */
public enum Tag {
	UNDEFINED(0);

	private final short code;

	Tag(int code) {
		this.code = (short) code;
	}

	public short getCode() {
		return code;
	}

	/** The constant written with the given code, or UNDEFINED for an unknown one. */
	public static Tag fromCode(short code) {
		for (Tag value : values()) {
			if (value.code == code) {
				return value;
			}
		}
		return UNDEFINED;
	}
}
