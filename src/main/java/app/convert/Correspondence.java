package app.convert;

import geometry.GridPoint;
import geometry.Point3;

/**
 * A correspondence between a grid point and a 3D point.
 */
public class Correspondence {
	/** The source point in this correspondence. */
	GridPoint source;
	
	/** The target point in this correspondence. */
	Point3 target;
}
