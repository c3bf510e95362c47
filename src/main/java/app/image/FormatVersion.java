package app.image;

/**
 * How a depth image stores its values in pixels.
 */
public enum FormatVersion {
	/** no depth encoding: the value is the gray level of the pixel */
	UNDEFINED(false),
	/** the distance in millimetres in the 24 RGB bits, the alpha channel marks pixels that hold one */
	FORMAT_V1(true);

	private final boolean alpha;

	FormatVersion(boolean alpha) {
		this.alpha = alpha;
	}

	/** True when the format marks pixels without a value by a zero alpha. */
	public boolean hasAlpha() {
		return alpha;
	}

	/** The value of a pixel (ARGB); 0 when it holds none. */
	double decode(int argb) {
		if (this == UNDEFINED) {
			int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
			return (r + g + b) / 3.0;
		}
		if (alpha && (argb >>> 24) == 0) {
			return 0.0;
		}
		return (argb & 0xffffff) / 1000.0;
	}

	/** The pixel (ARGB) that holds a value; 0 means none. */
	int encode(double value) {
		if (value <= 0.0) {
			return 0;
		}
		if (this == UNDEFINED) {
			int v = (int) Math.min(255, Math.round(value));
			return 0xff000000 | (v << 16) | (v << 8) | v;
		}
		long mm = Math.min(0xffffff, Math.round(value * 1000.0));
		return 0xff000000 | (int) mm;
	}
}
