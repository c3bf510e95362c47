package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws a rectangle spanned by the two points collected by the sink.
 * @see AbstractPointSink
 */
public class RectangleTool extends AbstractPointSink
{
	private static final int HANDLE_SIZE = 8;

	private final AnnotationDialog dialog;
	private Color lineColor;
	private Color fillColor;
	private int lineWidth = 1;
	private Point2D tip;
	private AffineTransform transform = new AffineTransform();

	public RectangleTool(AnnotationDialog dialog)
	{
		this.dialog = dialog;
		lineColor = ColorPalette.AMBER;
	}

	/** @return the outline of the shape in the given box (image coordinates) */
	protected Shape outline(Rectangle2D box)
	{
		return box;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.RECTANGLES;
	}

	@Override
	public void setTip(Point2D p)
	{
		tip = p;
	}

	@Override
	public void saveStyle()
	{
		lineColor = dialog.getStrokeColor();
		fillColor = dialog.getFillColor();
		lineWidth = dialog.getStrokeWidth();
	}

	@Override
	public void restoreStyle()
	{
		dialog.setStrokeColor(lineColor);
		dialog.setFillColor(fillColor);
		dialog.setStrokeWidth(lineWidth);
	}

	private Rectangle2D box()
	{
		Point2D end = second != null ? second : tip;
		if (first == null || end == null) return null;
		Rectangle2D box = new Rectangle2D.Double(first.getX(), first.getY(), 0, 0);
		box.add(end);
		return box;
	}

	@Override
	public void paint(Graphics g, AffineTransform view, boolean highlighted)
	{
		Rectangle2D box = box();
		if (box == null) return;
		transform = view;
		Graphics2D g2 = (Graphics2D) g;
		Shape screen = view.createTransformedShape(outline(box));
		if (fillColor != null)
		{
			g2.setColor(fillColor);
			g2.fill(screen);
		}
		g2.setColor(lineColor);
		g2.setStroke(new BasicStroke((float) (lineWidth * view.getScaleX())));
		g2.draw(screen);
		if (highlighted) paintHandles(g2, view, false);
	}

	private Rectangle2D[] handles(AffineTransform view)
	{
		Point2D a = view.transform(first, null);
		Point2D b = view.transform(second != null ? second : tip, null);
		return new Rectangle2D[] {
			new Rectangle2D.Double(a.getX() - HANDLE_SIZE / 2.0, a.getY() - HANDLE_SIZE / 2.0, HANDLE_SIZE, HANDLE_SIZE),
			new Rectangle2D.Double(b.getX() - HANDLE_SIZE / 2.0, b.getY() - HANDLE_SIZE / 2.0, HANDLE_SIZE, HANDLE_SIZE)
		};
	}

	@Override
	public boolean paintHandles(Graphics2D g2, AffineTransform view, boolean test)
	{
		if (box() == null) return false;
		Rectangle2D clip = test ? dialog.mouseCursorBounds() : null;
		for (Rectangle2D handle : handles(view))
		{
			if (clip != null && handle.intersects(clip)) return true;
			if (g2 != null)
			{
				g2.setColor(Color.GREEN);
				g2.fill(handle);
			}
		}
		return false;
	}

	@Override
	public boolean hasTail()
	{
		return second != null;
	}

	@Override
	public boolean intersectsClip()
	{
		if (!hasTail()) return false;
		Rectangle2D clip = dialog.mouseCursorBounds();
		return clip != null && transform.createTransformedShape(outline(box())).intersects(clip);
	}
}
