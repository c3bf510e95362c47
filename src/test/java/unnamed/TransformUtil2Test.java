package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import geometry.Point3;
import geometry.Transform2;

public class TransformUtil2Test {

	@Test
	public void pipePositionsReadDirectionsAndUnits() {
		Point3 p = TransformUtil2.parsePointFlag("W 1.5m N 300mm D 20", true);
		assertEquals(-1500, p.x, 1e-9);
		assertEquals(300, p.y, 1e-9);
		assertEquals(-20, p.z, 1e-9);
		Point3 plain = TransformUtil2.parsePointFlag("1 2 3", true);
		assertEquals(3, plain.z, 1e-9);
	}

	@Test
	public void textThatIsNoPointGivesNull() {
		assertNull(TransformUtil2.parsePointFlag("X 10", true));
		assertNull(TransformUtil2.parsePointFlag("E 10 N", true));
		assertNull(TransformUtil2.parsePointFlag("E ten", true));
		assertNull(TransformUtil2.parsePointFlag("1 2 3", false));
	}

	@Test
	public void matricesReadRowsOrColumns() {
		Transform2 m = new Transform2();
		assertTrue(TransformUtil2.parseMatrixInto("1 0 0 5 0 1 0 6 0 0 1 7", m, true));
		assertEquals(5, m.m03, 0);
		assertEquals(1, m.m33, 0);
		assertTrue(TransformUtil2.parseMatrixInto("1 0 0 0 1 0 0 0 1 5 6 7", m, false));
		assertEquals(6, m.m13, 0);
		assertFalse(TransformUtil2.parseMatrixInto("1 2 3", m, true));
		assertEquals(6, m.m13, 0);
	}

	@Test
	public void anImportsUnitScalesAboutTheCentreOfTheFilesBoxElseAboutTheOrigin() {
		Bounds box = new Bounds().include(0, 0, 0).include(4, 4, 4);
		Point3 corner = new Point3(4, 4, 4), centre = new Point3(2, 2, 2);
		geometry.Transform t = TransformUtil2.createTransform(0.5, box, null, null);
		t.transform(corner);
		t.transform(centre);
		assertEquals(new Point3(3, 3, 3), corner);
		assertEquals(new Point3(2, 2, 2), centre);
		Point3 p = new Point3(4, 4, 4);
		TransformUtil2.createTransform(0.5, null, null, null).transform(p);
		assertEquals(new Point3(2, 2, 2), p);
	}
}
