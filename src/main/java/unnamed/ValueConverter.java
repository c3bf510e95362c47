package unnamed;

import java.util.Calendar;

/**
 * The time scales of a timeline. Each names the step of its columns; the
 * view of a scale spans one unit of the next coarser calendar field.
 */
public enum ValueConverter {
	SECONDLY(Calendar.MINUTE),
	MINUTLY(Calendar.HOUR_OF_DAY),
	HOURLY(Calendar.DAY_OF_MONTH),
	HALF_DAY(Calendar.WEEK_OF_YEAR),
	WEEKLY(Calendar.MONTH),
	MONTHLY(Calendar.YEAR),
	YEAR(Calendar.YEAR);

	private final int spanField;

	ValueConverter(int spanField) {
		this.spanField = spanField;
	}

	/** The number of seconds the view of this scale spans from the given start. */
	public double getSeconds(Calendar start) {
		Calendar end = (Calendar) start.clone();
		end.add(this.spanField, 1);
		return (end.getTimeInMillis() - start.getTimeInMillis()) / 1000.0;
	}
}
