package unnamed;

import static org.junit.Assert.assertEquals;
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
	public void loadReadsKeyValueLines() {
		PropertyMap map = new PropertyMap();
		map.load("a=1\nb = two\n");
		assertEquals("1", map.get("a"));
		assertEquals("two", map.get("b"));
	}
}
