package unnamed;

import java.util.Arrays;
import java.util.Collections;

/**
 * The layouts section of a project window: the kinds of views registered with the session, told to the layout
 * listeners as they come and go.
 */
public class LayoutBehavior extends BehaviorBase {

	public LayoutBehavior() {
		store = createStore();
		register();
	}

	/** Takes the kinds of views the session has registered. */
	@Override
	protected void register() {
		store.replace(ActionRegistry.getInstance().getSequenceTypes());
	}

	@Override
	public BehaviorListener[] getListeners() {
		return Arrays.asList(listeners.getListeners(BehaviorListener.class)).toArray(new BehaviorListener[0]);
	}

	/** Adds a layout; the layout listeners and the section's listeners are told. */
	public void addLayout(Object layout) {
		store.add(layout);
		LayoutEvent event = new LayoutEvent(layout);
		for (LayoutListener listener : listeners.getListeners(LayoutListener.class)) {
			listener.onLayoutAdded(event);
		}
		notifyChange(Collections.singletonList(layout), ChangeType.ADD);
	}

	@Override
	protected Object createEntry(Object item) {
		return item;
	}

	@Override
	public String getTooltip() {
		return null;
	}

	@Override
	public String getDescription() {
		return Message.format("project.layouts", new Object[0]);
	}

	@Override
	public String getTitle() {
		return Message.format("project.layouts.title", new Object[0]);
	}
}
