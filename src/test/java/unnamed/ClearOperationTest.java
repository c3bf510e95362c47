package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Clearing a range of bit words. */
public class ClearOperationTest {

	@Test
	public void anEmptyRangeClearsNothingWhileARegistryIsSet() {
		long[] words = {7, 7, 7};
		BitVisitor.setRegistry(new ObservableNode[4]);
		try {
			assertTrue(new ClearOperation().applyRange(0, 1, 1, words, null));
		} finally {
			BitVisitor.setRegistry(null);
		}
		assertArrayEquals(new long[] {7, 7, 7}, words);
	}
}
