package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import geometry.Point3f;

public class SurfaceIteratorTest {

	@Test
	public void theCapIsTheSphereThroughTheBaseCircleAndTheTop() {
		SurfaceIterator half = new SurfaceIterator(1f, 1f, 24, false);
		assertEquals(1f, half.getRadius2(), 1e-6f);
		assertEquals(0f, half.getInnerOffset(), 1e-6f);
		// a flat dome: r = 3, h = 1 lies on the sphere of radius 5 about (0, 0, -4)
		SurfaceIterator flat = new SurfaceIterator(3f, 1f, 24, false);
		assertEquals(5f, flat.getRadius2(), 1e-6f);
		assertEquals(-4f, flat.getInnerOffset(), 1e-6f);
		for (Point3f p : flat.getPoints()) {
			assertEquals(5.0, Math.sqrt(p.x * p.x + p.y * p.y + (p.z + 4) * (p.z + 4)), 1e-4);
		}
		Point3f[] points = flat.getPoints();
		assertEquals(3.0, Math.hypot(points[0].x, points[0].y), 1e-4);
		assertEquals(0f, points[0].z, 1e-5f);
		assertEquals(1f, points[points.length - 1].z, 1e-6f);
	}

	@Test
	public void trianglesCoverEveryRingAndTheTopOnlyWhenAskedFor() {
		SurfaceIterator cap = new SurfaceIterator(1f, 0.5f, 8, true);
		int slices = cap.getSlices();
		int stacks = cap.getStacks();
		int[] indices = cap.getIndices();
		assertEquals(3 * slices * (2 * (stacks - 1) + 1), indices.length);
		for (int index : indices) {
			assertTrue(index >= 0 && index < cap.getPoints().length);
		}
		assertNull(new SurfaceIterator(1f, 0.5f, 8, false).getIndices());
		cap.release();
		assertNull(cap.getIndices());
	}
}
