package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionListener;

public abstract class ItemFactory {
	public abstract ActionListener createListener(ItemReport item);
	public abstract void clear();
	public abstract ItemReport createOfType(ContentType2 contentType,
			Object... args);
	public abstract ItemReport copyOf(ItemReport item);
	public abstract ItemReport create(Object... args);
	public abstract ItemReport build(Object... args);
	public abstract ItemReport createChild(ItemReport parent, Object... args);
	public abstract ItemReport combine(ItemReport a, ItemReport b);
	public abstract void attach(ItemReport item);
	public abstract void detach(ItemReport item);
	public abstract Dimension getPreferredSize();
	public abstract void setChecked(ItemReport item, boolean enabled);

	/**
	 * Creates an item with the given key, label and optional threshold.
	 *
	 * @param key the key identifier
	 * @param label the display label
	 * @param threshold optional threshold value
	 * @return the created ItemReport
	 */
	@NotNull2
	public static ItemReport createItem(@NotNull2 String key,
			@NotNull2 String label, @Nullable Float threshold) {
		final ObservableNode[] pool = getSlots();
		final AppContext4 ctx = AppContext4.current();

		ItemReport item;
		if (ctx == null) {
			// Fallback to PlainItem if no app context available
			boolean b = false;
			PlainItem plain = new PlainItem(b, label, key);
			if (threshold != null) {
				plain.setValue(threshold);
			}
			return plain;
		} else {
			final ItemFactory fac = ctx.getFactory();
			if (threshold != null) {
				item = fac.build(key, threshold);
			} else {
				item = fac.build(key);
				if (pool == null) {
					ObservableNode.setSlots(new ObservableNode[4]);
					item = fac.build(key, threshold);
				}
			}
			item.setTitle(label);
			item.activate();
			return item;
		}
	}

	public static void setSlots(ObservableNode[] arrayCap) {
		slots = arrayCap;
	}

	public static ObservableNode[] getSlots() {
		return slots;
	}

	private static ObservableNode[] slots;

	static {
		if (getSlots() == null) {
			setSlots(new ObservableNode[4]);
		}
	}

}
