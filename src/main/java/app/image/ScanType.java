package app.image;

/**
 * The sizes an image made from a scan is rendered in: panoramas twice as wide as high.
 */
public enum ScanType {
	_1K(1024),
	_2K(2048),
	_4K(4096),
	_8K(8192);

	/** The size used when none is chosen. */
	public static final ScanType defaultDim = _2K;

	private final int width;

	ScanType(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return width / 2;
	}

	/** The names of the sizes, in the order a chooser lists them (that of {@link #values()}). */
	public static String[] getAll() {
		return java.util.stream.Stream.of(values()).map(ScanType::toString).toArray(String[]::new);
	}

	/** The name lists show: that of {@link #toString()}. */
	public String getLabel() {
		return toString();
	}

	@Override
	public String toString() {
		return name().substring(1);
	}
}
