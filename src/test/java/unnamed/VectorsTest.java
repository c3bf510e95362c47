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
