package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionListener;

import org.junit.Test;

public class ItemKindTest {

	private static ItemKind kindOf(Object... args) {
		for (ItemKind kind : ItemKind.values()) {
			if (kind.matches(args)) {
				return kind;
			}
		}
		return null;
	}

	@Test
	public void anItemsArgumentsChooseItsKind() {
		// the import dialog's and a document's progress item: a key and a start value
		assertEquals(ItemKind.PROGRESSBAR, kindOf("import", 0f));
		assertEquals(ItemKind.MESSAGE, kindOf("title", "text"));
		ActionListener action = e -> { };
		assertEquals(ItemKind.MESSAGEWITHACTION, kindOf("text", action));
		assertEquals(ItemKind.SUBSCRIPTIONNOTIFICATION, kindOf((Object) new String[] { "a", "b" }));
		assertFalse(ItemKind.MESSAGE.matches());
		assertTrue(kindOf(new Object()) == null);
	}
}
