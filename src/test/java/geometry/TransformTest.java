package geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TransformTest {
	private static final double EPS = 1e-9;

	private static void assertPoint(double x, double y, double z, Point3 p) {
		assertEquals(x, p.x, EPS);
		assertEquals(y, p.y, EPS);
		assertEquals(z, p.z, EPS);
	}

	/** A rotation of 90 degrees about z followed by a move of (1, 2, 3). */
	private static Transform rotateThenMove() {
		Transform rotation = new Transform();
		rotation.rotZ(Math.PI / 2);
		Transform move = new Transform();
		move.setIdentity();
		move.setTranslation(new Vector3(1, 2, 3));
		Transform composed = new Transform(move);
		composed.mul(rotation);
		return composed;
	}

	@Test
	public void compositionAppliesTheRightHandTransformFirst() {
		Point3 p = new Point3(1, 0, 0);
		rotateThenMove().transform(p);
		assertPoint(1, 3, 3, p);
	}

	@Test
	public void vectorsIgnoreTheTranslation() {
		Vector3 v = new Vector3(1, 0, 0);
		rotateThenMove().transform(v);
		assertEquals(0, v.x, EPS);
		assertEquals(1, v.y, EPS);
		assertEquals(0, v.z, EPS);
	}

	@Test
	public void inverseUndoesTheTransform() {
		Transform t = rotateThenMove();
		Transform inverse = new Transform(t);
		inverse.invert();
		Point3 p = new Point3(4, -5, 6);
		t.transform(p);
		inverse.transform(p);
		assertPoint(4, -5, 6, p);
		Transform product = new Transform(t);
		product.mul(inverse);
		Transform identity = new Transform();
		identity.setIdentity();
		assertTrue(product.epsilonEquals(identity, EPS));
	}

	@Test
	public void floatTransformKeepsTheSameComposition() {
		Transform2 single = new Transform2(rotateThenMove());
		Point3f p = new Point3f(1, 0, 0);
		single.transform(p);
		assertEquals(1f, p.x, 1e-6f);
		assertEquals(3f, p.y, 1e-6f);
		assertEquals(3f, p.z, 1e-6f);
	}
}
