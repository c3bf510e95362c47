package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;

public class VectorsTest {

	/** The ray along x at height 2 over the z axis through the origin, as the gizmo's picking sees them. */
	private final Point3 rayStart = new Point3(-5, 0, 2);
	private final Vector3 rayDirection = new Vector3(1, 0, 0);
	private final Point3f axisPoint = new Point3f(0f, 0f, 0f);
	private final Plane axis = new Plane(0f, 0f, 1f);

	@Test
	public void closestPointsLieOnTheAxisOrOnTheRay() {
		Point3 onAxis = Vectors.closestPoint(rayStart, rayDirection, axisPoint, axis, false);
		Point3 onRay = Vectors.closestPoint(rayStart, rayDirection, axisPoint, axis, true);
		assertEquals(0.0, onAxis.distance(new Point3(0, 0, 2)), 1e-9);
		assertEquals(0.0, onRay.distance(new Point3(0, 0, 2)), 1e-9);
		Point3 below = Vectors.closestPoint(new Point3(-5, 1, 0), rayDirection, axisPoint, axis, true);
		assertEquals(0.0, below.distance(new Point3(0, 1, 0)), 1e-9);
	}

	@Test
	public void theDistanceToTheAxisIsThatOfSkewOrParallelLines() {
		assertEquals(3.0, Vectors.distanceToAxis(new Point3(-5, 3, 7), rayDirection, axisPoint, axis), 1e-9);
		assertEquals(5.0, Vectors.distanceToAxis(new Point3(3, 4, 0), new Vector3(0, 0, 1), axisPoint, axis), 1e-9);
	}

	@Test
	public void aRayMeetsThePlaneOrIsProjectedOntoItWhenParallel() {
		Point3 hit = Vectors.projectOntoPlane(axisPoint, axis, new Point3(1, 2, 5), new Vector3(0, 0, -2));
		assertEquals(0.0, hit.distance(new Point3(1, 2, 0)), 1e-9);
		Point3 flat = Vectors.projectOntoPlane(axisPoint, axis, new Point3(1, 2, 5), new Vector3(1, 0, 0));
		assertEquals(0.0, flat.distance(new Point3(1, 2, 0)), 1e-9);
	}

	/**
	 * The snaps of the dimension display: the eye's point moved onto the locked axis through the pick, how far the
	 * sight line deviates from an axis (0 along it either way, 1 across it or without a line), and the eye's point
	 * dropped onto the plane of two locked axes through the pick.
	 */
	@Test
	public void dimensionSnapsMoveThePointOntoTheLockedAxisOrPlaneThroughThePick() {
		Point3f pick = new Point3f(1f, 2f, 3f);
		Point3f eye = new Point3f(5f, 0f, 0f);
		Point3f onX = Vectors.snapToAxis(eye, Vectors.xAxis(), pick, Vectors.xAxis());
		assertEquals(0.0, onX.distance(new Point3f(5f, 2f, 3f)), 1e-6);
		assertEquals(0.0, Vectors.axisDeviation(1, 2, 3, -4, 2, 3, 1, 0, 0), 1e-9);
		assertEquals(1.0, Vectors.axisDeviation(1, 2, 3, 1, 7, 3, 1, 0, 0), 1e-9);
		assertEquals(1.0, Vectors.axisDeviation(1, 2, 3, 1, 2, 3, 1, 0, 0), 1e-9);
		Point3f onPlane = new Point3f(Vectors.projectOntoPlane(eye, pick, Vectors.zAxis(), false));
		assertEquals(0.0, onPlane.distance(new Point3f(5f, 0f, 3f)), 1e-6);
	}

	/**
	 * Where the cylinder tool's circle plane cuts the axis (in lengths along it; never when parallel), and how far
	 * the intersection tool's sphere center lies from the circle's plane along its normal.
	 */
	@Test
	public void aLineMeetsAPlaneAtItsDistanceAlongIt() {
		Point3 at = new Point3();
		assertEquals(3.0, Vectors.intersect(0, 0, 3, 0, 0, 1, 1, 1, 0, 0, 0, 1, at), 1e-9);
		assertEquals(0.0, at.distance(new Point3(1, 1, 3)), 1e-9);
		assertEquals(Double.NEGATIVE_INFINITY, Vectors.intersect(0, 0, 3, 0, 0, 1, 1, 1, 0, 1, 0, 0, at), 0.0);
		assertEquals(-5.0, Vectors.lineDistance(0, 0, 0, 0, 0, 2, 1, 1, 5, 0, 0, 2, at), 1e-9);
		assertEquals(0.0, at.distance(new Point3(1, 1, 0)), 1e-9);
	}
}
