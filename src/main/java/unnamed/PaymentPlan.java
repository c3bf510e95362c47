package unnamed;

import java.awt.Component;

/**
 * The scale of a timeline view: its time scale and the captions and tick
 * counts that the view works out for it when it paints its header.
 */
public class PaymentPlan {
	/** The time scale of the view. */
	public ValueConverter period;
	/** The number of ticks the header shows; the view centres on half of them. */
	public int offset;
	/** The width of a tick in pixels. */
	public int sequence;
	/** The tick the cursor stands on. */
	public int step;
	/** The tick the header starts to count from. */
	public int phase;
	/** The caption of the view's unit and of the next one. */
	public String name;
	public String note;
	/** The width of a day in pixels (year view). */
	public double amount;

	/** The scale of the given view, starting at the given time scale. */
	public PaymentPlan(Component view, ValueConverter period) {
		this.period = period;
	}
}
