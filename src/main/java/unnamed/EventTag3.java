package unnamed;

import java.awt.Graphics2D;
import java.util.Calendar;

import geometry.Point22;

/**
 * A tag of an event that draws itself on the timeline.
 */
public interface EventTag3 {

	String getText();

	/**
	 * Draws the tag for the event's span from start to end; true when the
	 * point at the corner falls on it.
	 */
	boolean draw(boolean grid, Point22 corner, Graphics2D g, Event3 event, SelectionState2 selection, Calendar min,
			PaymentPlan scale, int y, Calendar start, Calendar end);
}
