package unnamed;

import javax.swing.DefaultListModel;

/**
 * Shows the items of a section of a project window (a behavior) in a list model, brought up to date whenever the
 * items, the model or the window's layouts change.
 */
public class SectionListener implements BehaviorListener, LayoutListener {
	protected final BehaviorBase behavior;
	protected final PropertyMap properties;
	private final DefaultListModel<Object> model = new DefaultListModel<>();

	public SectionListener(BehaviorBase behavior, PropertyMap properties) {
		this.behavior = behavior;
		this.properties = properties;
		refresh();
	}

	public BehaviorBase getBehavior() {
		return this.behavior;
	}

	/** The entries of the section's items, in their order. */
	public DefaultListModel<Object> getModel() {
		return this.model;
	}

	/** Lists the entries of the behavior's items again. */
	public void refresh() {
		this.model.clear();
		if (this.behavior != null && this.behavior.store != null) {
			for (Object item : this.behavior.store.getItems()) {
				this.model.addElement(this.behavior.createEntry(item));
			}
		}
	}

	@Override
	public void onItemsChanged(BehaviorBase source, java.util.List<?> items, ChangeType type) {
		refresh();
	}

	@Override
	public void onLayoutAdded(LayoutEvent e) {
		refresh();
	}

	@Override
	public void onLayoutRemoved(LayoutEvent e) {
		refresh();
	}

	@Override
	public void onLayoutChanged(LayoutEvent e) {
		refresh();
	}

	@Override
	public void onUpdated(ModelChangeEvent e) {
		refresh();
	}

	@Override
	public void onItemsReplaced(ModelChangeEvent e) {
		refresh();
	}

	@Override
	public void onItemsInserted(ModelChangeEvent e) {
		refresh();
	}

	@Override
	public void onMoved(ModelChangeEvent e) {
		refresh();
	}

	@Override
	public void onAdded(ModelChangeEvent event) {
		refresh();
	}

	@Override
	public void onRemoved(ModelChangeEvent event) {
		refresh();
	}

	@Override
	public void onChanged(ModelChangeEvent event) {
		refresh();
	}
}
