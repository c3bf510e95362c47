package unnamed;

/**
 * A pair of numbers: the major and minor part of a record's version, or the first and last index
 * of a range. The shared constants tell how a property may be reached: {@link #ENABLED} can be
 * edited, {@link #READ_ONLY} can only be read.
 */
public final class Access {
	/** The property can be edited. */
	public static final Access ENABLED = new Access(1, 1);
	/** The property can only be read. */
	public static final Access READ_ONLY = new Access(1, 0);
	/** The version a new record is written with. */
	public static final Access DEFAULT = new Access(1, 0);

	private final int major;
	private final int minor;

	public Access() {
		this(0, 0);
	}

	public Access(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	@Override
	public String toString() {
		return major + "." + minor;
	}
}
