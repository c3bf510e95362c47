package app.convert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import geometry.Transform;

public class OpenCVResourcesTest {

	@Test
	public void posesDifferInScaleAndRotationAngle() {
		double c = Math.cos(Math.toRadians(30)), s = Math.sin(Math.toRadians(30));
		Transform turned = new Transform(2 * c, -2 * s, 0, 0, 2 * s, 2 * c, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1);
		Transform plain = new Transform(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
		assertEquals(1.0, OpenCVResources.scaleDelta(turned, plain), 1e-9);
		assertEquals(30.0, OpenCVResources.rotationDelta(turned, plain), 1e-6);
	}
}
