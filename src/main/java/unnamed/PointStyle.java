package unnamed;

import java.awt.Color;

import geometry.Point3;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Position, color and alpha of a drawn point.
 *
 */
public class PointStyle{
	final Point3 position = new Point3();

	private Color color = Color.BLACK;
	private Double alpha;
	int width;
	int height;

	PointStyle(final double x, final double y, final double z){
	}

	/**
	 * create a copy of another style
	 * @param clock the style to copy
	 */
	PointStyle(final PointStyle clock){
		this.position.set(clock.position);
		this.setAlpha(clock.getAlpha());
		this.setColor((clock.hasColor() ? new Color(clock.getColor().getRGB()) : null));
	}

	public PointStyle() {
		super();
	}

	public double getX() {
		return position.x;
	}

	public double getY() {
		return position.y;
	}

	public double getZ() {
		return position.z;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * @return the color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @param _c the color to set
	 */
	public void setColor(final Color _c) {
		this.color = _c;
	}

	/**
	 * @return the alpha
	 */
	public Double getAlpha() {
		return alpha;
	}

	/**
	 * @param alpha the alpha to set
	 */
	public void setAlpha(final Double alpha) {
		this.alpha = alpha;
	}

	/**
	 * Set the position from coordinates
	 */
	public void setPosition(final double x, final double y, final double z) {
		this.position.set(x,y,z);
	}

	void setPosition(final Tuple3d v) {
		this.position.set(v);
	}

	void setPosition(final Tuple3f v) {
		this.position.set(v);
	}

	/**
	 * check if a color is set
	 * @return true if there is a color
	 */
	boolean hasColor() {
		return (getColor() != null);
	}

	boolean isColored() {
		return (getColor() != null);
	}

	public boolean isAtOrigin() {
		return position.equals(new Point3(0.0, 0.0, 0.0));
	}

	public Point3 getPosition() {
		return this.position;
	}

	void copyPositionFrom(final PointStyle point) {
		this.position.set(point.position);
		}
}
