package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jogamp.vecmath.Point3f;
import org.junit.Test;

import geometry.Plane;

public class MeshBuilderTest {

	@Test
	public void sectorTurnsTheDirectionAboutTheAxisAtTheRadius() {
		geometry.Point3f center = new geometry.Point3f();
		geometry.Point3f[] points = MeshBuilder.createArcPoints(center, true, new Plane(0f, 0f, -1f),
				new Plane(0f, 1f, 0f), (float) (Math.PI / 2), 2f, 2);
		assertEquals(4, points.length);
		assertEquals(0f, points[0].distance(center), 1e-6f);
		// -90, 0 and +90 degrees about y, starting from -z
		assertEquals(0f, points[1].distance(new Point3f(2f, 0f, 0f)), 1e-5f);
		assertEquals(0f, points[2].distance(new Point3f(0f, 0f, -2f)), 1e-5f);
		assertEquals(0f, points[3].distance(new Point3f(-2f, 0f, 0f)), 1e-5f);
	}

	@Test
	public void noSectorWithoutAPlane() {
		geometry.Point3f center = new geometry.Point3f();
		assertNull(MeshBuilder.createArcPoints(center, false, new Plane(0f, 0f, 1f), new Plane(0f, 0f, 2f), 1f, 1f, 8));
		assertNull(MeshBuilder.createArcPoints(center, false, new Plane(0f, 0f, 0f), new Plane(0f, 1f, 0f), 1f, 1f, 8));
	}
}
