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

	void detach(GroupNode2 group);
}
