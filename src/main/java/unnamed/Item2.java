package unnamed;

import java.util.Calendar;

/**
 * An item of a group: a page of a sequence or an activity of a schedule,
 * placed in time and on a layer.
 */
public interface Item2 extends Wrappable {

	String getLayerName();

	/** The row of the item on the timeline. */
	int getTop();

	Calendar getStart();

	Calendar getStartDate();

	long getDurationMillis();
}
