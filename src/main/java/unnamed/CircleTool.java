package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws an ellipse in the box spanned by the two points collected by the sink.
 */
public class CircleTool extends RectangleTool
{
	public CircleTool(AnnotationDialog dialog)
	{
		super(dialog);
	}

	@Override
	protected Shape outline(Rectangle2D box)
	{
		return new Ellipse2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight());
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.CIRCLES;
	}
}
