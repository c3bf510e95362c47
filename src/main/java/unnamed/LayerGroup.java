package unnamed;

import java.util.ArrayList;

/**
 * A layer of a project: a group of items shown together in the layer tree.
 * Its attributes are those of {@link Attributed}.
 */
public class LayerGroup implements Attributed {
	private static boolean active;
	private static boolean suppressed = true;

	private final ArrayList<Item3> items = new ArrayList<>();

	/** The control-flow switch that the layer tree tests before its bounded loops; off. */
	public static boolean isActive() {
		return active;
	}

	/** The control-flow switch that the layer tree tests before its unbounded loops; on. */
	public static boolean isSuppressed() {
		return suppressed;
	}

	public ArrayList<Item3> getItems() {
		return this.items;
	}
}
