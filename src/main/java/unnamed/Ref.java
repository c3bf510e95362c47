package unnamed;

/** Value type of a record in the binary data streams, written as a short code. */
public enum Ref {
	UNDEFINED(0),
	UNSIGNED(1);

	private final short code;

	Ref(int code) {
		this.code = (short) code;
	}

	public short getCode() {
		return code;
	}

	/** The constant written with the given code, or UNDEFINED for an unknown one. */
	public static Ref fromCode(short code) {
		for (Ref value : values()) {
			if (value.code == code) {
				return value;
			}
		}
		return UNDEFINED;
	}
}
