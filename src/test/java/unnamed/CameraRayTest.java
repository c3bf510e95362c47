package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import geometry.GridPoint;
import geometry.Point2;
import geometry.Point3;
import geometry.TraceResult;
import geometry.Transform;

public class CameraRayTest {

	@Test
	public void worldPointsLandOnThePanoramaPixelsTheCameraSeesThemAt() {
		Transform pose = new Transform(1, 0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
		TraceResult box = CameraRay.trace(8, 4, pose, null, Arrays.asList(new Point3(2, 0, 0), new Point3(1, 1, 0), new Point3(1, 0, 1)));
		assertEquals(4, box.x, 0);
		assertEquals(0, box.y, 0);
		assertEquals(6, box.z, 0);
		assertEquals(2, box.w, 0);
		GridPoint behindAndBelow = CameraRay.toGrid(new Point2(Math.PI, -Math.PI / 2), 8, 4);
		assertEquals(0, behindAndBelow.x);
		assertEquals(3, behindAndBelow.y);
	}
}
