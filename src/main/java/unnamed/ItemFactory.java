package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionListener;

public abstract class ItemFactory {
	/** The first factory made: the one of the application window. */
	private static ItemFactory defaultFactory;

	protected ItemFactory() {
		synchronized (ItemFactory.class) {
			if (defaultFactory == null) {
				defaultFactory = this;
			}
		}
	}

	/** The factory of the application window's items; null before one is made. */
	public static synchronized ItemFactory getDefault() {
		return defaultFactory;
	}

	/** The listeners of the topics that the items of this factory have been subscribed to. */
	private final java.util.Map<String, ActionListener> subscriptions = new java.util.concurrent.ConcurrentHashMap<>();

	/** Shows the message and the percent of {@code values} ({message, percent}, either may be null) on the item. */
	public void updateReport(ItemReport item, Object[] values) {
		if (item == null || values == null) {
			return;
		}
		String text = values.length > 0 && values[0] != null ? String.valueOf(values[0]) : null;
		Float percent = values.length > 1 && values[1] instanceof Number ? ((Number) values[1]).floatValue() : null;
		item.accept(percent, text);
	}

	/** Has the listener follow the topic, in place of one that followed it before. */
	public void subscribe(String topic, ActionListener listener) {
		subscriptions.put(topic, listener);
	}

	public void unsubscribe(String topic) {
		subscriptions.remove(topic);
	}

	public abstract ActionListener createListener(ItemReport item);
	public void clear() { refresh(); }
	public ItemReport createOfType(ContentType2 contentType,
			Object... args) { return createFromTemplate(contentType, args); }
	public ItemReport copyOf(ItemReport item) { return addItem(item); }
	public ItemReport create(Object... args) { return createDefault(args); }
	public ItemReport build(Object... args) { return createAndAdd(args); }
	public ItemReport createChild(ItemReport parent, Object... args) { return createAndAddFrom(parent, args); }
	public ItemReport combine(ItemReport a, ItemReport b) { return mergeItems(a, b); }
	public void attach(ItemReport item) { showPopupFor(item); }
	public void detach(ItemReport item) { removeItem(item); }
	public abstract Dimension getPreferredSize();
	public void setChecked(ItemReport item, boolean enabled) { setHighlighted(item, enabled); }

	/*
	 * The factories name their methods differently; each name above hands on to the next
	 * name of the same method below, and the last one to a method of the other factory.
	 */

	/** Empties the factory's view and lays it out again. */
	public abstract void refresh();

	/** Shows the item in the factory's popup. */
	public abstract void showPopupFor(ItemReport item);

	/** Makes an item of the kind and adds it. */
	public ItemReport createFromTemplate(ContentType2 type, Object... args) { return createFromFactory(type, args); }
	public ItemReport createFromFactory(ContentType2 type, Object... args) { throw new UnsupportedOperationException(); }

	/** Adds an item and hands it back. */
	public ItemReport addItem(ItemReport item) { return register(item); }
	public ItemReport register(ItemReport item) { throw new UnsupportedOperationException(); }

	/** Makes an item from its key, label and value, not adding it. */
	public ItemReport createDefault(Object... args) { return createFromArgs(args); }
	public ItemReport createFromArgs(Object... args) { throw new UnsupportedOperationException(); }

	/** Makes an item from its key, label and value, and adds it. */
	public ItemReport createAndAdd(Object... args) { return registerFromArgs(args); }
	public ItemReport registerFromArgs(Object... args) { throw new UnsupportedOperationException(); }
	public ItemReport createReport(Object... args) { return build(args); }

	/** Makes an item in place of another one. */
	public ItemReport createAndAddFrom(ItemReport item, Object... args) { return replaceWith(item, args); }
	public ItemReport replaceWith(ItemReport item, Object... args) { throw new UnsupportedOperationException(); }

	/** Puts the second item in the place of the first one. */
	public ItemReport mergeItems(ItemReport a, ItemReport b) { return replaceWithPanel(a, b); }
	public ItemReport replaceWithPanel(ItemReport a, ItemReport b) { throw new UnsupportedOperationException(); }

	/** Shows a panel (a notice with its own buttons) among the items, and takes it off again. */
	public void addPanel(ItemReport panel) { addItem(panel); }
	public void removePanel(ItemReport panel) { removeItem(panel); }

	/** Removes an item. */
	public void removeItem(ItemReport item) { remove(item); }
	public void remove(ItemReport item) { throw new UnsupportedOperationException(); }

	/** Takes an item that shows itself. */
	public ItemReport registerPanel(ItemReport item) { return copyOf(item); }

	/** Takes an item off, when its job ends. */
	public void removeReport(ItemReport item) { detach(item); }

	/** Takes in a report of a file action, then shows it once it is set up. */
	public void add(ItemReport item) { addItem(item); }
	public void start(ItemReport item) { addItem(item); }
	public void publish(ItemReport item) { attach(item); }
	public void finish(ItemReport item) { attach(item); }

	/** Makes a message item from its key, label and value, adds it and shows it. */
	public void showMessage(Object[] args) { attach(createAndAdd(args)); }

	/** Shows a message with an action, see {@link ItemKind#MESSAGEWITHACTION}. */
	public ItemReport addAction(String text, ActionListener action) { return build(text, action); }

	/** Marks an item, or takes the mark off; a factory without marks does nothing. */
	public void setHighlighted(ItemReport item, boolean enabled) { }

	/** Takes an item off the factory's list; external when the item is removed from outside. */
	public void unregister(ItemReport item, boolean external) { throw new UnsupportedOperationException(); }

	/**
	 * Creates an item with the given key, label and optional threshold.
	 *
	 * @param key the key identifier
	 * @param label the display label
	 * @param threshold optional threshold value
	 * @return the created ItemReport
	 */
	/** See {@link #createItem(String, String, Float)}. */
	@NotNull2
	public static ItemReport create(@NotNull2 String key, @NotNull2 String label, @Nullable Float threshold) {
		return createItem(key, label, threshold);
	}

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
			final ItemFactory fac = getDefault();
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
