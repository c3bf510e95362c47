package unnamed;

import static org.junit.Assert.assertEquals;

import geometry.Transform;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.Test;

public class TransformBuilderTest {

	private static void assertTuple(double x, double y, double z, org.jogamp.vecmath.Tuple3d t) {
		assertEquals(x, t.x, 1e-9);
		assertEquals(y, t.y, 1e-9);
		assertEquals(z, t.z, 1e-9);
	}

	@Test
	public void markerFrameGoesForwardWithSquaredUpAtThePosition() {
		TransformBuilder builder = new TransformBuilder();
		builder.setPosition(new Point3d(1, 2, 3));
		// the up direction leans forward: only its square part counts
		builder.setOrientation(new Vector3d(0, 0, 2), new Vector3d(0, 1, 1), false, false);
		Transform t = builder.build();

		Point3d origin = new Point3d();
		t.transform(origin);
		assertTuple(1, 2, 3, origin);
		Vector3d x = new Vector3d(1, 0, 0);
		t.transform(x);
		assertTuple(0, 0, 1, x);
		Vector3d y = new Vector3d(0, 1, 0);
		t.transform(y);
		assertTuple(0, 1, 0, y);
		Vector3d z = new Vector3d(0, 0, 1);
		t.transform(z);
		assertTuple(-1, 0, 0, z);
	}

	@Test
	public void flipsTurnTheDirectionsRoundAndParallelOnesKeepTheFrame() {
		TransformBuilder builder = new TransformBuilder();
		builder.setOrientation(new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), true, true);
		Vector3d x = new Vector3d(1, 0, 0);
		builder.build().transform(x);
		assertTuple(-1, 0, 0, x);

		builder.setOrientation(new Vector3d(0, 1, 0), new Vector3d(0, 2, 0), false, false);
		Vector3d y = new Vector3d(0, 1, 0);
		builder.build().transform(y);
		assertTuple(0, -1, 0, y);
	}
}
