package unnamed;

import java.awt.BorderLayout;

/**
 * The properties panel of the main window: it shows the component that the handler registered for its target's
 * class (or for the nearest superclass that has one) builds, or the placeholder when no handler takes the target.
 * A scene node is shown with the groups and the record row (with its export button) of the item builder.
 */
public class TargetPanel extends BasePanel2 {

	public TargetPanel(AppContext4 context) {
		super(context);
		setLayout(new BorderLayout());
		registerHandler(Node2.class, new AbstractItemBuilder() {
		});
	}

	/** Builds the panel anew for the target when the target has changed. */
	@Override
	public void refresh() {
		if (!changed) {
			return;
		}
		changed = false;
		ItemProvider provider = null;
		for (Class<?> type = target == null ? null : target.getClass(); type != null && provider == null; type = type.getSuperclass()) {
			provider = handlers.get(type);
		}
		removeAll();
		add(provider != null ? provider.buildComponent((Element6) target) : createPlaceholderPanel(), BorderLayout.CENTER);
		revalidate();
		repaint();
	}
}
