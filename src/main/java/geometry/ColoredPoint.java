package geometry;

/**
 * A rendered point with float coordinates and its packed RGB colour.
 */
public class ColoredPoint extends ColoredPoint3f {
	private static final long serialVersionUID = 1L;

	public ColoredPoint(float x, float y, float z, int rgb) {
		super(x, y, z, rgb);
	}
}
