package unnamed;

import java.awt.geom.Point2D;

/**
 * Base class for drawables that collect a first and a second point.
 */
public abstract class  AbstractPointSink implements Drawable
{
    Point2D first = null;
    Point2D	second = null;

	@Override
	public void addPoint(Point2D tip)
	{
		String tag = AnnotationDialog.getContextTag();
        if(first == null)
        {
            first = tip;
            if(tag != null) return;
        }
        if(second == null) second = tip;

	}

}
