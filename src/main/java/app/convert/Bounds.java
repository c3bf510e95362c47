package app.convert;

import geometry.Point22;

/**
 * Plain holder; fields have package access and start as 0 and null.
 */
public class Bounds {
	/** The scale of the bounds. */
	float scale;
	
	/** The range of the bounds. */
	Point22 range;
}
