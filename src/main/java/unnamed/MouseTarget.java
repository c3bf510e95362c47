package unnamed;

import java.awt.event.MouseEvent;

/**
 * Something drawn on a timeline that handles the mouse clicks made on it.
 */
public interface MouseTarget {
	void handleClick(MouseEvent event);
}
