package unnamed;

import java.util.EventListener;

/**
 * Follows the pages of a model: told when they are reloaded, added, removed, changed or refreshed.
 */
public interface PageModelListener extends EventListener {
	void onPagesReloaded(PageEvent event);

	void onPageChanged(PageEvent event);

	void onPageAdded(PageEvent event);

	void onPageRemoved(PageEvent event);

	void onPageRefreshed(PageEvent event);
}
