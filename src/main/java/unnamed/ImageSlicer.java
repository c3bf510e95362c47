package unnamed;

import geometry.Point2;
import geometry.Point3;

/**
 * The view from a point over a box, or over all directions when there is none: the range a kernel run
 * renders.
 */
public class ImageSlicer extends Projection2 {

	public ImageSlicer( Point3 origin, Bounds bounds, double fieldOfView ) {
		super( origin, bounds, fieldOfView );
	}

	/** The size of the range in radians, across and up: the whole sphere without a box. */
	public Point2 computeRange() {
		Point2 size = getSize();
		return size != null ? size : new Point2( 2 * Math.PI, Math.PI );
	}

	@Override
	public Point2 getStart() {
		Point2 start = super.getStart();
		return start != null ? start : new Point2( -Math.PI, 0 );
	}

	@Override
	public Point2 getSize() {
		Point2 size = super.getSize();
		return size != null ? size : new Point2( 2 * Math.PI, Math.PI );
	}
}
