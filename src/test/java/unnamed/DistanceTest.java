package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import geometry.Point2;
import geometry.Rect;
import org.junit.Test;

public class DistanceTest {

    private static final Rect RIGHT = new Rect(1.0, 0.0);
    private static final Rect UP = new Rect(0.0, 1.0);

    @Test
    public void rayCrossesSegmentAheadOnly() {
        Point2 a = new Point2(2.0, -1.0, 0.0);
        Point2 b = new Point2(2.0, 1.0, 0.0);
        assertTrue(Distance.crossesRay(0.0, 0.0, RIGHT, a, b, UP, 2.0, false, 1e-9));
        assertFalse(Distance.crossesRay(3.0, 0.0, RIGHT, a, b, UP, 2.0, false, 1e-9));
        assertFalse(Distance.crossesRay(0.0, 5.0, RIGHT, a, b, UP, 2.0, false, 1e-9));
    }

    @Test
    public void segmentEndCountsOnlyWhenClosed() {
        Point2 a = new Point2(2.0, -1.0, 0.0);
        Point2 b = new Point2(2.0, 1.0, 0.0);
        assertFalse(Distance.crossesRay(0.0, 1.0, RIGHT, a, b, UP, 2.0, false, 1e-9));
        assertTrue(Distance.crossesRay(0.0, 1.0, RIGHT, a, b, UP, 2.0, true, 1e-9));
    }

    @Test
    public void distanceToSegmentClampsToItsEnds() {
        assertEquals(1.0, Distance.segmentDistanceSquared(0.5, 1.0, 0.0, 0.0, 1.0, 0.0), 1e-12);
        assertEquals(2.0, Distance.segmentDistanceSquared(2.0, 1.0, 0.0, 0.0, 1.0, 0.0), 1e-12);
    }
}
