package unnamed;

/**
 * A channel of a packed ARGB pixel, by the bit position of its byte.
 */
public enum ColorChannel {
	BLUE(0), GREEN(8), RED(16), ALPHA(24);

	final int shift;

	ColorChannel(int shift) {
		this.shift = shift;
	}
}
