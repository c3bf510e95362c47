package unnamed;

import geometry.Point22;
import geometry.PointPosition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * An image placed on an {@link ImageCanvas}, centred at its position (in image coordinates).
 */
public class CanvasItem {
	private BufferedImage image;
	private final Point22 position = new Point22();
	private boolean active;
	private boolean selected;

	public CanvasItem(BufferedImage image) {
		this.image = image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public void setPosition(PointPosition position) {
		this.position.set(position);
	}

	public Point22 getPosition() {
		return new Point22(position.x, position.y);
	}

	public Dimension getSize() {
		return image == null ? new Dimension() : new Dimension(image.getWidth(), image.getHeight());
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** @return whether the item can be selected: only an active one can */
	public boolean isSelectable() {
		return active;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private Rectangle2D bounds(float margin) {
		Dimension size = getSize();
		return new Rectangle2D.Double(position.x - size.width / 2.0 - margin, position.y - size.height / 2.0 - margin,
				size.width + 2.0 * margin, size.height + 2.0 * margin);
	}

	/**
	 * Draws the item, or tests whether a point hits it.
	 *
	 * @param draw true to draw the item through the view transform, false to hit-test
	 * @param point the point to test, in image coordinates (unused when drawing)
	 * @param margin how far outside the item a point still hits it, in image units
	 * @return when drawing, true; when testing, whether the point hits the item
	 */
	public boolean render(boolean draw, Point22 point, Graphics2D g, float margin, AffineTransform view) {
		if (!draw) {
			return point != null && bounds(margin).contains(point.x, point.y);
		}
		if (image == null) {
			return true;
		}
		Rectangle2D box = bounds(0);
		AffineTransform placement = new AffineTransform(view);
		placement.translate(box.getX(), box.getY());
		g.drawImage(image, placement, null);
		if (selected) {
			Rectangle outline = view.createTransformedShape(box).getBounds();
			g.setColor(Color.ORANGE);
			g.draw(outline);
		}
		return true;
	}
}
