package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.Test;

public class KeyAcceptorTest {

	private static KeyEvent press(int keyCode) {
		return new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0L, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
	}

	@Test
	public void whileASnapshotIsTakenItsFilterTakesEveryKeyFromTheViewsAndHotkeys() {
		AppContext4 context = new AppContext4() {
		};
		KeyFilter filter = new KeyAcceptor(null);
		assertFalse(context.isKeyTaken(press(KeyEvent.VK_W)));

		context.addKeyFilter(filter);
		assertTrue(context.isKeyTaken(press(KeyEvent.VK_W)));
		assertTrue(context.isKeyTaken(press(KeyEvent.VK_UP)));

		context.removeKeyFilter(filter);
		assertFalse(context.isKeyTaken(press(KeyEvent.VK_W)));
	}

	@Test
	public void theFiltersAndTheSessionsKeyHandlersAreAskedOnceAnEvent() {
		AppContext4 context = new AppContext4() {
		};
		int[] asked = new int[1];
		KeyFilter escapeOnly = event -> {
			asked[0]++;
			return event.getKeyCode() == KeyEvent.VK_ESCAPE;
		};
		context.register(escapeOnly);
		KeyEvent escape = press(KeyEvent.VK_ESCAPE);
		assertTrue(context.isKeyTaken(escape));
		assertTrue(context.isKeyTaken(escape));
		assertEquals(1, asked[0]);
		assertFalse(context.isKeyTaken(press(KeyEvent.VK_LEFT)));

		KeyHandler arrows = new KeyHandler() {
			@Override
			public boolean matches(KeyEvent e) {
				return e.getKeyCode() == KeyEvent.VK_LEFT;
			}
		};
		AppContext5.getKeyDispatcher().addKeyHandler(arrows);
		try {
			assertTrue(context.isKeyTaken(press(KeyEvent.VK_LEFT)));
			assertFalse(context.isKeyTaken(press(KeyEvent.VK_A)));
		} finally {
			AppContext5.getKeyDispatcher().removeKeyHandler(arrows);
		}
	}
}
