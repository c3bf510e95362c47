package unnamed;

/**
 * An end point of a field tree: it stands for one item of the model.
 */
public class Leaf {
	private final ModelItem item;

	public Leaf(ModelItem item) {
		this.item = item;
	}

	/** The model item the leaf stands for; null when none. */
	public ModelItem getItem() {
		return this.item;
	}
}
