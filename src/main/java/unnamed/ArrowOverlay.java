package unnamed;

import geometry.Point22;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws an arrow between the two points collected by the sink.
 * @see AbstractPointSink
 */

public class ArrowOverlay extends AbstractPointSink implements Drawable
{
	@Deprecated
    private AnnotationDialog dialog;

	private Color lineColor,fillColor;
	boolean reverse = false;
	boolean filled = true;
	private int lineWidth;

	private Stroke stroke;
	private Composite composite;
	private Composite savedComposite;
	
	private AffineTransform transform;
	private Point2D tip = null;
	private Point2D screenStart;
	private Point2D screenEnd;
	
	public ArrowOverlay(AnnotationDialog dialog)
	{
		this.dialog = dialog;
		lineColor = ColorPalette.AMBER;
		fillColor = ColorPalette.AMBER;
		transform = new AffineTransform();
		screenStart = new Point2D.Double();
		screenEnd = new Point2D.Double();
	}
	@Override
	public void setTip(Point2D p)
	{
		tip = p;
	}
	@Override
	public void saveStyle()
	{
		if(dialog != null)
		{
			lineColor = dialog.getStrokeColor();
			fillColor = dialog.getStrokeColor();
			lineWidth = dialog.getStrokeWidth();
		}
	}
	@Override
	public void restoreStyle()
	{
		dialog.setFillColor(lineColor);
		dialog.setStrokeColor(fillColor);
		dialog.setStrokeWidth(lineWidth);
	}
	@Override
	public void paint(Graphics g, AffineTransform view, boolean highlighted)
	{
		String tag = AnnotationDialog.getContextTag();
        if(first == null) return;
        if(tip.distance(first) < 5) return;
        transform = view;
        screenStart = toScreen(first);
        if(second != null)
        {
	        screenEnd = toScreen(second);
	        if(tag == null) screenEnd = toScreen(tip);
        }
        else
        {
	        screenEnd = toScreen(tip);
        }

		BasicStroke scaledStroke = new BasicStroke((float)(lineWidth*view.getScaleX())); // Scale line width for current zoom level.
		double head_length = 4*lineWidth*view.getScaleX();
		double width_offset = 2*lineWidth*view.getScaleY();

		TextRenderer.drawArrow((Graphics2D)g, AnnotationDialog.toPoint(screenStart), AnnotationDialog.toPoint(screenEnd), width_offset, head_length, reverse, filled,
						lineColor, fillColor, stroke, scaledStroke, composite, savedComposite);

		if(highlighted) paintHandles((Graphics2D)g,view,false);
	}
	/**
	 * Draws handles at both end points of the arrow.
	 *
	 * @param g2					A graphics handle to draw the handles with.
	 * @param transform2			The AffineTransform of the current view.
	 * @param eitherEnd				<code>true</code> to report whether either handle check succeeds,
	 * 								<code>false</code> to just draw both handles.
	 *
	 * @return						<code>true</code> if eitherEnd is set and a handle check succeeded, <code>false</code> otherwise.
	 */
	@Override
	public boolean paintHandles(Graphics2D g2, AffineTransform transform2,boolean eitherEnd)
	{
		if(g2 == null) return false;
		transform = transform2;
		double stroke_alpha = 0.5;
		AlphaComposite compositeHandle = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)stroke_alpha);
		RenderStyle handleStyle = new RenderStyle(Color.GREEN, Color.BLACK, null, new BasicStroke(1), compositeHandle, null, null);
		float length = 15;
		Point22 start_handle = new Point22((float)screenStart.getX(),(float)screenStart.getY());
		Point22 end_handle = new Point22((float)screenEnd.getX(),(float)screenEnd.getY());
		if(eitherEnd)
		{
			if(TextRenderer.drawHandle(true, null, g2, start_handle, handleStyle, length, transform) ||
			   TextRenderer.drawHandle(true, null, g2, end_handle, handleStyle, length, transform)) return true;
		}
		else
		{
			TextRenderer.drawHandle(true, null, g2, start_handle, handleStyle, length, transform);
			TextRenderer.drawHandle(true, null, g2, end_handle, handleStyle, length, transform);
		}
		return false;
	}
	private Point2D toScreen(Point2D point)
	{
		if(point != null)
		return transform.transform(point, null);
		else return point;
	}
	/**
	 * @return <code>true</code> if the arrow has both ends defined, <code>false</code> otherwise.
	 */
	@Override
	public boolean hasTail()
	{
		if(second != null) return true;
		else return false;
	}
	@Override
	public ObjectType getType()
	{
		return ObjectType.ARROWS;
	}
	@Override
	public boolean intersectsClip()
	{
		String tag = AnnotationDialog.getContextTag();
		if(!hasTail()) return false;
		Rectangle2D clip = dialog.mouseCursorBounds();
		if(clip == null) return false;
		double offset = -lineWidth;
		// Without a context tag the first check runs before the bound is tested.
		if(tag != null && offset >= lineWidth) return false;
		do
		{
			Line2D line = new Line2D.Double(screenStart,screenEnd);
			if(line.intersects(clip)) return true;
			offset++;
		}
		while(offset < lineWidth);
		return false;
	}
}
