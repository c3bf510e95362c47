package unnamed;

import java.util.Calendar;

/**
 * A span of time from a start date to an end date.
 */
public class DateRange {
	private final Calendar startDate;
	private final Calendar endDate;

	public DateRange(Calendar startDate, Calendar endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Calendar getStartDate() {
		return this.startDate;
	}

	public Calendar getEndDate() {
		return this.endDate;
	}

	/** Whether the moment lies within the span (ends included). */
	public boolean contains(long millis) {
		return millis >= this.startDate.getTimeInMillis() && millis <= this.endDate.getTimeInMillis();
	}
}
