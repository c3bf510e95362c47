package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AppContext4Test {

	@Test
	public void newestContextIsCurrentAndAllAreVisited() {
		AppContext4 first = new AppContext4() {
		};
		AppContext4 second = new AppContext4() {
		};
		assertSame(second, AppContext4.current());
		assertEquals("yes", AppContext4.queryCurrent(c -> c == second ? "yes" : "no", "none"));
		List<AppContext4> seen = new ArrayList<>();
		AppContext4.forEach(seen::add);
		assertTrue(seen.contains(first) && seen.contains(second));
	}

	@Test
	public void sequencesAndRegistrationsStandOnce() {
		AppContext4 context = new AppContext4() {
		};
		GroupNode2 sequence = new GroupNode2(context, "s", "", 0L, null);
		context.addSequence(sequence);
		context.addSequence(sequence);
		context.addSequence(null);
		assertEquals(1, context.listSequences().size());
		context.listSequences().clear();
		assertEquals(1, context.listSequences().size());
		context.removeSequence(sequence);
		assertTrue(context.listSequences().isEmpty());
	}
}
