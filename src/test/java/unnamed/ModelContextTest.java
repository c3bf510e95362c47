package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class ModelContextTest {

	@Test
	public void requestsAreAnsweredFromKeptValuesOnceReady() {
		ModelContext context = new ModelContext();
		context.handleMessage(Map.of("group", "pipes", "unit", "mm"));
		context.onStateChanged(true, false);
		assertFalse(context.isReady());
		context.onStateChanged(true, true);
		assertTrue(context.isReady());
		PropertyMap db = new PropertyMap();
		context.process(Map.of("group", "", "missing", ""), db);
		assertEquals(Map.of("group", "pipes"), db.toMap());
	}
}
