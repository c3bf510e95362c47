package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import geometry.Point2;
import geometry.Point3;

/** A ring drawn over a view where the point the camera was turned to lies on the screen. */
public class FocusMarker implements Painter {

	private static final int RADIUS = 8;

	private final Point3 point;
	private final Color color;

	public FocusMarker(Point3 point, Color color) {
		this.point = new Point3(point);
		this.color = color;
	}

	public Point3 getPoint() {
		return new Point3(point);
	}

	/** Drawn in views with a canvas, while the point lies before the eye. */
	@Override
	public boolean include(DebugFlags view) {
		return view.getCanvas() != null;
	}

	@Override
	public boolean paint(Graphics2D g, ViewMode mode, DebugFlags view) {
		Canvas3D2 canvas = view.getCanvas();
		if (canvas == null) {
			return false;
		}
		Point2 screen = canvas.toScreen(point);
		if (screen.z < 0) {
			return false;
		}
		int x = (int) Math.round(screen.x);
		int y = (int) Math.round(screen.y);
		g.setColor(color);
		g.setStroke(new BasicStroke(2f));
		g.drawOval(x - RADIUS, y - RADIUS, 2 * RADIUS, 2 * RADIUS);
		g.drawLine(x - RADIUS / 2, y, x + RADIUS / 2, y);
		g.drawLine(x, y - RADIUS / 2, x, y + RADIUS / 2);
		return true;
	}
}
