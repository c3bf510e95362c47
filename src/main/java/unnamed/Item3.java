package unnamed;

import java.util.List;

/**
 * An item of a report entry or a layer: named, placed under a parent item,
 * and attached to the groups that own it.
 */
public interface Item3 extends Wrappable, Describable {

	String getName();

	Item3 getParent();

	boolean isActive();

	List<GroupNode2> getOwners();

	void attach(GroupNode2 group);

	/** Puts the item into the layer of interest; the listeners are told if asked. */
	void addToLayer(Node2 layer, boolean notify);

	void removeFromLayer(Node2 layer, boolean notify);

	void detach(GroupNode2 group);
}
