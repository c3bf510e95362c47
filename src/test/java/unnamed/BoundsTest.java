package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import org.junit.Test;

public class BoundsTest {
	private static final double EPS = 1e-9;

	private static Bounds box(double x0, double y0, double z0, double x1, double y1, double z1) {
		return new Bounds().include(x0, y0, z0).include(x1, y1, z1);
	}

	@Test
	public void newBoxIsEmptyUntilAPointIsIncluded() {
		Bounds b = new Bounds();
		assertFalse(Bounds.isValid(b));
		assertFalse(Bounds.isValid(null));
		assertNull(b.minArray());
		assertEquals(0.0, b.getSizeX(), EPS);
		b.add(new Point3f(1, 2, 3));
		assertTrue(Bounds.isValid(b));
		assertFalse(Bounds.isUsable(b));
		assertEquals(new Point3(1, 2, 3), b.getCenter());
	}

	@Test
	public void unionHoldsBothBoxesAndIgnoresEmptyOnes() {
		Bounds a = box(0, 0, 0, 1, 1, 1);
		a.union(new Bounds());
		assertEquals(new Point3(1, 1, 1), a.getMax());
		a.union(box(-1, 2, 0.5, -0.5, 3, 0.5));
		assertEquals(new Point3(-1, 0, 0), a.getMin());
		assertEquals(new Point3(1, 3, 1), a.getMax());
		assertEquals(new Vector3(2, 3, 1), a.getDimensions());
		assertEquals(3.0, a.maxExtent(), EPS);
		assertEquals(1.0, a.minExtent(), EPS);
	}

	@Test
	public void intersectionNeedsOverlapOnEveryAxis() {
		Bounds a = box(0, 0, 0, 2, 2, 2);
		assertTrue(a.intersects(box(1, 1, 1, 3, 3, 3)));
		assertTrue(a.intersects(box(2, 2, 2, 3, 3, 3)));
		assertFalse(a.intersects(box(1, 1, 2.5, 3, 3, 3)));
		assertFalse(a.intersects(new Bounds()));
	}

	@Test
	public void paddingAndScalingKeepTheCenter() {
		Bounds a = box(0, 0, 0, 2, 4, 6);
		a.scale(2);
		assertEquals(new Point3(-1, -2, -3), a.getMin());
		assertEquals(new Point3(1, 2, 3), a.getCenter());
		Bounds empty = new Bounds().expand(1);
		assertFalse(empty.isValid());
	}

	@Test
	public void cornersFollowTheIndexBits() {
		Bounds a = box(0, 0, 0, 1, 2, 3);
		assertEquals(new Point3f(0, 0, 0), a.getCorner(0, false));
		assertEquals(new Point3f(1, 2, 0), a.getCorner(3, false));
		assertEquals(new Point3f(0.5f, 1, 1.5f), a.getCorner(7, true));
		assertEquals(8, a.getCorners(false).length);
	}

	@Test
	public void transformedBoxHoldsTheMovedCorners() {
		Transform rotation = new Transform();
		rotation.rotZ(Math.PI / 2);
		Bounds moved = Bounds.transform(box(0, 0, 0, 2, 1, 1), rotation);
		assertEquals(-1.0, moved.getMin().x, EPS);
		assertEquals(0.0, moved.getMax().x, EPS);
		assertEquals(2.0, moved.getMax().y, EPS);
		assertFalse(Bounds.transform(new Bounds(), rotation).isValid());
	}
}
