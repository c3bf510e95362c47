package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The radius range that the shape fits accept their fitted radius in. */
public class ToleranceRangeTest {

    @Test
    public void anEnabledRangeAcceptsOnlyRadiiBetweenItsLimits() {
        ToleranceRange range = new ToleranceRange(true, 0.05, 0.5);
        assertTrue(range.isAccepted(0.05));
        assertTrue(range.isAccepted(0.3));
        assertTrue(range.isAccepted(0.5));
        assertFalse(range.isAccepted(0.04));
        assertFalse(range.isAccepted(0.6));
        assertFalse(range.isAccepted(Double.NaN));
        assertEquals(0.05, range.getStep(), 0.0);
        assertEquals(0.5, range.getLimit(), 0.0);
    }

    @Test
    public void aDisabledRangeAcceptsAnyRadiusButNaNAndUsesTheDefaultSteps() {
        ToleranceRange range = new ToleranceRange(false, 0.05, 0.5);
        assertTrue(range.isAccepted(100.0));
        assertFalse(range.isAccepted(Double.NaN));
        assertEquals(0.02, range.getStep(), 1e-12);
        assertEquals(10.0, range.getLimit(), 1e-12);
        range.configure(true, 0.1, 0.2);
        assertFalse(range.isAccepted(100.0));
    }
}
