package unnamed;

import geometry.Point3;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

/** Paints the points of a shape over a view. */
public final class PointPainter {
	private PointPainter() {
	}

	/**
	 * Paints the point as a handle of {@code size} pixels, as {@link TextRenderer#drawVertex} does,
	 * filled in {@code fillColor} and outlined in {@code outlineColor}; with {@code marked}, a cross
	 * through it as well.
	 */
	public static void paint(Point3 point, int size, Element2 view, Graphics2D g, Color fillColor, Color outlineColor,
			boolean fill, boolean border, Composite composite, boolean marked) {
		TextRenderer.drawVertex(point, size, view, g, fillColor, outlineColor, fill, border, composite);
		if (marked && view != null) {
			geometry.Point2 screen = view.toScreen(point);
			if (screen != null && outlineColor != null) {
				int x = (int) Math.round(screen.x);
				int y = (int) Math.round(screen.y);
				g.setColor(outlineColor);
				g.drawLine(x - size, y, x + size, y);
				g.drawLine(x, y - size, x, y + size);
			}
		}
	}
}
