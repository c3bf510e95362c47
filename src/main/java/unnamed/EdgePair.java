/*
 * Holds a start and an end ray, each a point plus a direction, and derives the combined points by
 * adding each direction to its point. The rays come from a pair of clicks, or from two screen
 * positions projected through an Element2 according to its projection. Once built, a pair can be
 * mapped through a config into a new instance or moved in place by a Transform. A getter returns
 * null while either half of its ray is unset.
 */
package unnamed;

import annotations.CheckReturnValue;
import annotations.NotNull2;
import annotations.Nullable;
import geometry.ClickData;
import geometry.Point2;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/// <summary>
/// Holder for a pair of lines to transform.
/// </summary>
public class EdgePair
{
    public Point3 startShape = null;
    public Point3 endShape = null;
    public Vector3 startPath = null;
    public Vector3 endPath = null;
    
    /** The start of the drag: the start point moved along its path. */
    public Point3 getStart ()
    {
    	return getStartCombined ();
    }

    /** The end of the drag: the end point moved along its path. */
    public Point3 getEnd ()
    {
    	return getEndCombined ();
    }

    /**
     * Returns null unless both start fields are set; otherwise it returns the sum Vectors.plus
     * gives for the point and direction.
     */
    public Point3 getStartCombined ()
    {
    	if (startShape == null || startPath == null)
    		return null;
    	return Vectors.plus (startShape, startPath);
    }
    
    public Point3 getEndCombined ()
    {
    	if (endShape == null || endPath == null)
    		return null;
    	return Vectors.plus (endShape, endPath);
    }
    
    /**
     * Only the start ray is filled here, so getEnd and getEndCombined return null for a pair built
     * this way.
     */
    public EdgePair (@NotNull2 ClickData click1, @NotNull2 ClickData cn)
    {
    	startShape = click1.asPoint ();
    	startPath = cn.asVector ();
    }

	/**
	 * A null element leaves all four fields null.
	 */
	public EdgePair (@Nullable Element2 element, Point2 start, Point2 end, ColorScale scale)
	{
		if (element == null)
			return;
		populate (element, start, end, scale);
	}

	private void populate (Element2 element, Point2 start, Point2 end, ColorScale scale)
	{
		// In the orthographic case the view axis gives one direction for both rays and the screen
		// points give the origins. Otherwise every ray starts at the eye and only the direction
		// depends on the pixel.
		switch (element.getProjection ())
		{
			case ORTHOGRAPHIC:
				Vector3 path = new Vector3 ();
				Vector3 p2 = new Vector3 ();
				Point3 point = new Point3 ();
				element.getViewAxes (path, point, p2, null);
				// Both fields refer to the same vector object, so an in-place change through one
				// is seen through the other.
				endPath = startPath = path;
				if (start != null)
				{
					// The start argument fills the end fields and the end argument fills the start
					// fields; coordinates are truncated to whole pixels by the int casts.
					endShape = element.screenToPoint ((int)(start.x), (int)(start.y));
				}
				startShape = element.screenToPoint ((int)(end.x), (int)(end.y));
				break;
			default:
				if (start != null)
				{
					endPath = element.screenToDirection ((int)(start.x), (int)(start.y), (ColorScale) null);
				}
				startPath = element.screenToDirection ((int)(end.x), (int)(end.y), (ColorScale) null);
				endShape = element.getEyePosition (null);
				startShape = endShape;
				break;
		}
		// Scaling runs only when a scale is given and reports itself active.
		if (scale != null && scale.isActive ())
		{
			startShape = ColorScale.adjust (startShape, scale);
			endShape = ColorScale.adjust (endShape, scale);
			startPath = ColorScale.adjust (startPath, scale);
			endPath = ColorScale.adjust (endPath, scale);
		}
	}
    
    @CheckReturnValue
    public EdgePair withOffset(@Nullable Config2 config)
    {
    	// With no config the same instance is returned, not a copy.
    	if (config == null)
    		return this;
    	// The adjusted start values go to the two-argument constructor and the end values are set
    	// afterwards, so the result carries all four adjusted fields.
    	EdgePair ed = new EdgePair (ColorScale.adjust (startShape, config), ColorScale.adjust (startPath, config));
		ed.endShape = ColorScale.adjust (endShape, config);
		ed.endPath = ColorScale.adjust (endPath, config);
		return ed;
    }
    
    /// <summary>
    /// Transforms the points and directions; directions are normalized afterwards.
    /// </summary>
    public void applyTransform (@Nullable Transform shift)
    {
    	if (shift == null)
    		return;
    	if (startShape != null)
    		shift.transform (startShape);
    	if (endShape != null)
    		shift.transform (endShape);
    	// Directions are normalized after transforming so that a scaling transform leaves them at
    	// unit length.
    	if (startPath != null)
    	{
    		shift.transform (startPath);
    		startPath.normalize ();
    	}
    	if (endPath != null)
    	{
    		shift.transform (endPath);
    		endPath.normalize ();
    	}
    }
}
