package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadLocalPoolTest {

	@Test
	public void eachThreadGetsItsOwnStatementAndAllAreKeptForClosing() throws Exception {
		AtomicInteger made = new AtomicInteger();
		ThreadLocalPool<Object> pool = new ThreadLocalPool<>(() -> "s" + made.incrementAndGet());
		Object mine = pool.get();
		assertSame(mine, pool.get());
		Object[] other = new Object[1];
		Thread t = new Thread(() -> other[0] = pool.get());
		t.start();
		t.join();
		assertNotSame(mine, other[0]);
		assertEquals(2, pool.getItems().size());
	}
}
