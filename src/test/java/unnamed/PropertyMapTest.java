package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PropertyMapTest {

	@Test
	public void countedEntryKeepsObjectAndCountApart() {
		PropertyMap cache = new PropertyMap();
		Object image = new Object();
		cache.put("a", image, 1);
		cache.setValue("a", 2);
		assertSame(image, cache.get("a"));
		assertEquals(2, cache.getValue("a"));
		cache.remove("a");
		cache.put("a", "plain");
		assertEquals("plain", cache.getValue("a"));
	}

	@Test
	public void keysStayInInsertionOrder() {
		PropertyMap map = new PropertyMap();
		map.put("z", 1);
		map.put("a", 2);
		assertEquals("z", map.keyAt(0));
		assertEquals("a", map.keyAt(1));
	}

	@Test
	public void typedReadsFallBackToDefault() {
		PropertyMap map = new PropertyMap();
		map.put("n", " 7 ");
		map.put("bad", "x");
		assertEquals(7, map.getInt("n", 0));
		assertEquals(3, map.getInt("bad", 3));
		assertEquals(1.5, map.getDouble("missing", 1.5), 0);
		assertNull(map.getAs("n", Integer.class));
		assertEquals(Double.valueOf(2.0), map.getOrDefault("missing", Double.class, 2.0));
		assertFalse(map.getBoolean("n", true));
	}

	@Test
	public void loadReadsKeyValueLines() {
		PropertyMap map = new PropertyMap();
		map.load("a=1\nb = two\n");
		assertEquals("1", map.get("a"));
		assertEquals("two", map.get("b"));
	}
}
