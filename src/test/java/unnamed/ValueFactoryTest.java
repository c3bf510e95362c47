package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueFactoryTest {

	@Test
	public void readsTrimmedPairsInOrder() {
		PropertyMap map = ValueFactory.parse(" width = 2.5; depth=1\nheight=3 ");
		assertEquals(3, map.size());
		assertEquals("width", map.keyAt(0));
		assertEquals("2.5", map.get("width"));
		assertEquals("1", map.get("depth"));
		assertEquals("3", map.get("height"));
	}

	@Test
	public void skipsPairsWithoutKeyOrEqualsAndKeepsTheLastOfAKey() {
		PropertyMap map = ValueFactory.parse("flag;=5;a=1;a=2;b=");
		assertEquals(2, map.size());
		assertEquals("2", map.get("a"));
		assertEquals("", map.get("b"));
		assertTrue(ValueFactory.parse("").isEmpty());
		assertNull(ValueFactory.parse(null));
	}
}
