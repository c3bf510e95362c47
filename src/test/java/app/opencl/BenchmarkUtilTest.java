package app.opencl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BenchmarkUtilTest {

	@Test
	public void globalSizesAreRoundedUpToWholeWorkGroups() {
		assertEquals(14_000_000, BenchmarkUtil.getRenderer().globalSize(32, 7000 * 2000));
		assertEquals(64, BenchmarkUtil.roundUp(32, 33));
		assertEquals(32, BenchmarkUtil.roundUp(32, 32));
	}
}
