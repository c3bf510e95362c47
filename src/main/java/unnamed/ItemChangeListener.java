package unnamed;

import java.util.EventListener;

/**
 * Follows the items of a model: told when one is added, removed or changed.
 */
public interface ItemChangeListener extends EventListener {
	void onAdded(ItemChangeEvent event);

	void onRemoved(ItemChangeEvent event);

	void onChanged(ItemChangeEvent event);
}
