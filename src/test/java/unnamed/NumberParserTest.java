package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberParserTest {

	@Test
	public void parseInRangeTakesBoundsAndRejectsValuesOutside() {
		assertEquals(0.0, NumberParser.parseInRange("0", 0.0, 1.0), 0.0);
		assertEquals(1.0, NumberParser.parseInRange(" 1.0 ", 0.0, 1.0), 0.0);
		try {
			NumberParser.parseInRange("1.5", 0.0, 1.0);
			throw new AssertionError("1.5 lies outside 0..1");
		} catch (NumberFormatException expected) {
			// the dialog beeps and keeps its values
		}
	}
}
