package unnamed;

import static org.junit.Assert.assertEquals;

import geometry.Point3;
import geometry.Transform;
import geometry.Transform2;
import geometry.Vector3;

import org.junit.Test;

public class MatricesTest {

	@Test
	public void eulerAnglesRoundTripThroughTheRotation() {
		Vector3 angles = new Vector3(0.3, -0.4, 1.1);
		Transform2 frame = Matrices.identityTransform2();
		frame.setRotation(Matrices.toRotation(angles));
		Vector3 back = Matrices.toEulerAngles(frame);
		assertEquals(angles.x, back.x, 1e-6);
		assertEquals(angles.y, back.y, 1e-6);
		assertEquals(angles.z, back.z, 1e-6);
	}

	@Test
	public void productSkipsMissingMatricesAndScalesAboutTheOrigin() {
		Transform move = Matrices.identity();
		move.setTranslation(new Vector3(1, 2, 3));
		Transform scaled = Matrices.scale(null, 2.0);
		Transform product = Matrices.multiply(new Transform[] {null, move, scaled});
		Point3 p = Matrices.transform(new Point3(1, 1, 1), product);
		assertEquals(3.0, p.x, 1e-12);
		assertEquals(4.0, p.y, 1e-12);
		assertEquals(5.0, p.z, 1e-12);
	}
}
