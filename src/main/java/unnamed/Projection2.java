package unnamed;

import geometry.Point2;
import geometry.Point3;

import org.jogamp.vecmath.Point3f;

/**
 * A box seen from a point: the span of directions it covers, as azimuth (around the vertical axis, from
 * -pi) and elevation (from the zenith, 0 to pi), never less than the field of view in either direction.
 */
public class Projection2 {

	protected final Point3 origin;
	protected final Bounds bounds;
	protected final double fieldOfView;

	public Projection2( Point3 origin, Bounds bounds, double fieldOfView ) {
		this.origin = origin != null ? origin : new Point3();
		this.bounds = bounds;
		this.fieldOfView = fieldOfView;
	}

	/**
	 * The first corner of the span: its least azimuth and elevation; the whole sphere's when the point lies
	 * in the box; null when there is no box.
	 */
	public Point2 getStart() {
		double[] span = span();
		return span == null ? null : new Point2( span[0], span[1] );
	}

	/** The size of the span, in radians across (azimuth) and up (elevation); null when there is no box. */
	public Point2 getSize() {
		double[] span = span();
		return span == null ? null : new Point2( span[2] - span[0], span[3] - span[1] );
	}

	/** min azimuth, min elevation, max azimuth, max elevation. */
	private double[] span() {
		if ( !Bounds.isValid( bounds ) ) {
			return null;
		}
		Point3 min = bounds.getMin(), max = bounds.getMax();
		if ( origin.x >= min.x && origin.x <= max.x && origin.y >= min.y && origin.y <= max.y && origin.z >= min.z
				&& origin.z <= max.z ) {
			return new double[] { -Math.PI, 0, Math.PI, Math.PI };
		}
		double[] span = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for ( Point3f corner : bounds.getCorners( false ) ) {
			double dx = corner.x - origin.x, dy = corner.y - origin.y, dz = corner.z - origin.z;
			double azimuth = Math.atan2( dy, dx );
			double elevation = Math.atan2( Math.hypot( dx, dy ), dz );
			span[0] = Math.min( span[0], azimuth );
			span[1] = Math.min( span[1], elevation );
			span[2] = Math.max( span[2], azimuth );
			span[3] = Math.max( span[3], elevation );
		}
		widen( span, 0, 2 );
		widen( span, 1, 3 );
		return span;
	}

	private void widen( double[] span, int low, int high ) {
		double missing = fieldOfView - ( span[high] - span[low] );
		if ( missing > 0 ) {
			span[low] -= missing / 2;
			span[high] += missing / 2;
		}
	}

	@Override
	public String toString() {
		return "Projection2[" + origin + ", " + bounds + "]";
	}
}
