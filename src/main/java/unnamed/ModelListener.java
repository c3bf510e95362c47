package unnamed;

import java.util.EventListener;

/**
 * Listener notified with a {@link DockReference}.
 */
public interface ModelListener extends EventListener {

	void changed(DockReference child);
}
