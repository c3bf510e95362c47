package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The statistics of a range of bit words. */
public class BitStatsCollectorTest {

	@Test
	public void aRangeRecordsOnlyTheWordsFromItsStart() {
		BitStatsCollector collector = new BitStatsCollector(null);
		collector.prepare(null);
		assertTrue(collector.applyRange(0, 1, 3, new long[] {7, 0, 0}, null));
		assertEquals(0, collector.count);
		assertEquals(0, collector.bitCount);
	}
}
