package unnamed;

import static org.junit.Assert.assertEquals;

import geometry.Point2;

import java.util.Arrays;

import org.junit.Test;

public class OrientedBoxTest {

	@Test
	public void pointsWithEqualSpreadsStillGetTheirSpreadAndEnds() {
		OrientedBox box = new OrientedBox(Arrays.asList(
				new Point2(0, 0), new Point2(1, 0), new Point2(1, 1), new Point2(0, 1)));
		assertEquals(0.25, box.getMaxSpread(), 1e-9);
		assertEquals(0.0, box.getMinAxis1Point().x, 1e-9);
		assertEquals(1.0, box.getMaxAxis1Point().x, 1e-9);
	}
}
