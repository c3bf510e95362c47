package unnamed;

import java.util.Calendar;
import java.util.List;

/**
 * An item of a group: a page of a sequence or an activity of a schedule,
 * placed in time and on a layer.
 */
public interface Item2 extends Wrappable, Describable, MouseTarget {

	String getLayerName();

	/** The row of the item on the timeline. */
	int getTop();

	Calendar getStart();

	Calendar getStartDate();

	long getDurationMillis();

	Calendar getEnd();

	/** The length of the item in milliseconds. */
	long getDuration();

	/** Moves the end so that the item lasts the given number of milliseconds. */
	void setDuration(long millis);

	/** The group the item stands in. */
	GroupNode2 getParent();

	/** The items this one follows. */
	List<? extends Item2> getLinks();

	/** The items that follow this one. */
	List<? extends Item2> getFollowers();

	/** Marks the item as changed, so that the controller writes it back to the model. */
	void setDirty(boolean dirty);

	/** The mode key of the item trees; none is set. */
	static String getMode() {
		return null;
	}

	/** The flags of the item tree checks; none are set. */
	static Flag[] getFlags() {
		return null;
	}

	/** The text of the cell being edited; none is. */
	static String getCurrentText() {
		return null;
	}
}
