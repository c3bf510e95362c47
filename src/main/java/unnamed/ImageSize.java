package unnamed;

/**
 * The sizes a location's images are stored in: the original, reduced copies, a thumbnail and mipmap tiles.
 * Reduced panoramas keep the 2:1 shape, so a width gives the size.
 */
public enum ImageSize {
	ORIG("", -1),
	Z("_z", 2048),
	Z2("_z2", 1024),
	TB("_tb", 256),
	MIPMAP_MULTI("_mip", -1),
	UNKNOWN("", -1);

	private final String tag;
	private final int width;

	ImageSize(String tag, int width) {
		this.tag = tag;
		this.width = width;
	}

	/** The part of a file name that tells the size. */
	public String getTag() {
		return tag;
	}

	/** The width in pixels; -1 when the size is the original one or varies. */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return width < 0 ? -1 : width / 2;
	}

	/** The reduced size whose panoramas are {@code height} pixels high; the original for any other height. */
	public static ImageSize fromHeight(int height) {
		for (ImageSize size : values()) {
			if (size.getHeight() > 0 && size.getHeight() == height) {
				return size;
			}
		}
		return ORIG;
	}

	/** The width of the depth image of this size. */
	public int getDepthWidth() {
		return width;
	}
}
