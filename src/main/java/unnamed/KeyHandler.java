package unnamed;

import java.awt.event.KeyEvent;

/**
 * Takes key events from the application's key dispatcher while it is
 * registered there.
 */
public interface KeyHandler extends KeyFilter {

	/** Handles the key event; true when it was used up. */
	default boolean matches(KeyEvent e) {
		return false;
	}

	/** Handles a change of a view of the model (a selection made elsewhere); by default nothing. */
	default void onEvent(ChangeEvent2 event) {
	}
}
