package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Preferences2Test {

	@Test
	public void nodeNamesLoseTheirPathSlashes() {
		assertEquals("PIPE-1", Preferences2.formatName(" //PIPE-1 "));
		assertEquals("A/B", Preferences2.formatName("/A/B"));
		assertEquals("", Preferences2.formatName(null));
	}
}
