package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QualityLevelsTest {

	@Test
	public void settingsListPositionsMapToLevels() {
		assertSame(Quality.NONE, Quality.fromOrdinal(0));
		assertSame(Quality.HIGH, Quality.fromOrdinal(2));
		assertSame(Quality.NONE, Quality.fromOrdinal(3));
		assertSame(Detail.MEDIUM, Detail.fromOrdinal(2));
		assertSame(Detail.VERY_LOW, Detail.fromOrdinal(-1));
	}

	@Test
	public void levelsCompareByTheirOrder() {
		assertTrue(Quality.MEDIUM.isBelow(Quality.HIGH));
		assertFalse(Quality.HIGH.isBelow(Quality.HIGH));
		assertTrue(Detail.LOW.isAtLeast(Detail.LOW));
		assertFalse(Detail.VERY_LOW.isAtLeast(Detail.LOW));
		assertTrue(Detail.VERY_LOW.includes(Detail.VERY_LOW));
		assertFalse(Detail.VERY_LOW.includes(Detail.MEDIUM));
	}
}
