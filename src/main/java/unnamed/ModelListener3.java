package unnamed;

import java.util.EventListener;

/**
 * Listens to a search filter panel: applies the filter it hands on, or
 * clears it.
 */
public interface ModelListener3 extends EventListener {

	void handleCommand(ModelHolder2 command);

	void handleRefresh(ModelHolder2 command);
}
