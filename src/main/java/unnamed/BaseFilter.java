package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter over the items of a table: the items offered to it that it accepts make up its
 * selection. This base accepts every octree item; subclasses narrow it.
 */
public class BaseFilter {
	/** The accepted items, in the order they were offered. */
	protected final List<Item> selection = new ArrayList<>();

	/** Whether the item belongs to the selection. */
	public boolean accepts(Object arg) {
		return arg instanceof OctreeItem;
	}

	/** Offers an item; it joins the selection when it is accepted. */
	public boolean offer(Item item) {
		if (!accepts(item)) {
			return false;
		}
		selection.add(item);
		return true;
	}

	public void clear() {
		selection.clear();
	}

	public List<Item> getResults() {
		return selection;
	}

	/** The first accepted octree item, or null. */
	public OctreeItem getFirstHit() {
		for (Item item : selection) {
			if (item instanceof OctreeItem octreeItem) {
				return octreeItem;
			}
		}
		return null;
	}

	public Messages getLabel() {
		return new Messages(getDescription());
	}

	public String getDescription() {
		return getClass().getSimpleName();
	}
}
