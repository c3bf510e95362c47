package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventType3Test {

	@Test
	public void maskOfPressAndReleaseHoldsExactlyThoseKinds() {
		int mask = EventType3.EVT_TYPE_MOUSE_PRESSED.maskOf(EventType3.EVT_TYPE_MOUSE_RELEASED);
		assertTrue(EventType3.EVT_TYPE_MOUSE_PRESSED.isSet(mask));
		assertTrue(EventType3.EVT_TYPE_MOUSE_RELEASED.isSet(mask));
		for (EventType3 other : EventType3.values()) {
			if (other != EventType3.EVT_TYPE_MOUSE_PRESSED && other != EventType3.EVT_TYPE_MOUSE_RELEASED) {
				assertFalse(other.name(), other.isSet(mask));
			}
		}
	}
}
