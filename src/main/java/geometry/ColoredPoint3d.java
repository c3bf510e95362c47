package geometry;

/**
 * A point with double coordinates that carries a style: a packed colour or a point kind.
 */
public class ColoredPoint3d extends Point3 {
	private static final long serialVersionUID = 1L;

	public int style;

	public ColoredPoint3d(double x, double y, double z, int style) {
		super(x, y, z);
		this.style = style;
	}
}
