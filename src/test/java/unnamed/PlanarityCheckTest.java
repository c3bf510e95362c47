package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;

public class PlanarityCheckTest {

	/** An L-shaped path: 3 along x, then 4 along y. */
	private final List<Point3f> path = Arrays.asList(new Point3f(0f, 0f, 0f), new Point3f(3f, 0f, 0f),
			new Point3f(3f, 4f, 0f));

	/** The path-image tool steps along the first path by arc length: the segment and the distance along it. */
	@Test
	public void anArcLengthFallsOnItsSegment() {
		assertEquals(Integer.valueOf(0), PlanarityCheck.findSegment(path, 2).getKey());
		assertEquals(Integer.valueOf(1), PlanarityCheck.findSegment(path, 5).getKey());
		assertEquals(2.0, PlanarityCheck.findSegment(path, 5).getValue(), 1e-9);
		assertNull(PlanarityCheck.findSegment(path, 7.5));
		assertNull(PlanarityCheck.findSegment(path, -1));
	}

	/** Each cut of the second path by the plane across the first: crossings, and a vertex on the plane once. */
	@Test
	public void aPlaneCutsThePathWhereItCrossesIt() {
		List<Point3> cuts = PlanarityCheck.intersect(path, false, new Point3(0, 2, 0), new Vector3(0, 1, 0));
		assertEquals(1, cuts.size());
		assertEquals(0.0, cuts.get(0).distance(new Point3(3, 2, 0)), 1e-6);
		List<Point3> atCorner = PlanarityCheck.intersect(path, false, new Point3(3, 0, 0), new Vector3(1, 1, 0));
		assertEquals(1, atCorner.size());
		assertEquals(2, PlanarityCheck.intersect(path, true, new Point3(1, 0, 0), new Vector3(1, 0, 0)).size());
	}
}
