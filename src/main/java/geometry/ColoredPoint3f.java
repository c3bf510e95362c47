package geometry;

/**
 * A point with float coordinates that carries a style: a packed colour or a point kind.
 */
public class ColoredPoint3f extends Point3f {
	private static final long serialVersionUID = 1L;

	public int style;

	public ColoredPoint3f(float x, float y, float z, int style) {
		super(x, y, z);
		this.style = style;
	}

	public ColoredPoint3f(ColoredPoint3f other) {
		this(other.x, other.y, other.z, other.style);
	}
}
