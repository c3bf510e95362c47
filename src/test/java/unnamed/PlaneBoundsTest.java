package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlaneBoundsTest {

	/** The square from (0, 0, 0) over (2, 0, 0) to (2, 2, 0). */
	private final PlaneBounds square = new PlaneBounds(0, 0, 0, 2, 0, 0, 2, 2, 0);

	@Test
	public void measuresAcrossTheFaceAndFromTheEdgesBeyondIt() {
		assertEquals(3.0, square.distance(1, 1, 3), 1e-9);
		assertEquals(3.0, square.distance(1, 1, -3), 1e-9);
		// beside the side x = 2, level with the face
		assertEquals(1.0, square.distance(3, 1, 0), 1e-9);
		// off the corner (2, 2, 0)
		assertEquals(Math.sqrt(3.0), square.distance(3, 3, 1), 1e-9);
	}

	@Test
	public void cutsOnlyTheBoxesItsPlanePassesThroughWithinItsCorners() {
		assertTrue(square.intersect(box(0.5, 0.5, -1, 1.5, 1.5, 1)));
		assertFalse(square.intersect(box(0.5, 0.5, 0.5, 1.5, 1.5, 1)));
		assertFalse(square.intersect(box(3, 3, -1, 4, 4, 1)));
	}

	@Test
	public void cornersOnOneLineGiveNoPlane() {
		PlaneBounds line = new PlaneBounds(0, 0, 0, 1, 0, 0, 2, 0, 0);
		assertFalse(line.isValid());
		assertEquals(Double.POSITIVE_INFINITY, line.distance(0, 0, 1), 0.0);
	}

	private static Bounds box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return new Bounds().include(x1, y1, z1).include(x2, y2, z2);
	}
}
