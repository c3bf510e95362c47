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

	/**
	 * The width in pixels of one step of this scale from the given start (a month, a week, a day,
	 * an hour, a minute or a second), when the view of the scale is {@code width} pixels wide; at
	 * least 1.
	 */
	public int pixelsPerUnit(Calendar start, int width) {
		Calendar next = (Calendar) start.clone();
		switch (this) {
		case MONTHLY:
			next.add(Calendar.MONTH, 1);
			break;
		case WEEKLY:
			next.add(Calendar.DAY_OF_MONTH, 7);
			break;
		case HALF_DAY:
			next.add(Calendar.DAY_OF_MONTH, 1);
			break;
		case HOURLY:
			next.add(Calendar.HOUR_OF_DAY, 1);
			break;
		case MINUTLY:
			next.add(Calendar.MINUTE, 1);
			break;
		case SECONDLY:
			next.add(Calendar.SECOND, 1);
			break;
		default:
			next.add(Calendar.YEAR, 1);
			break;
		}
		double unitSeconds = (next.getTimeInMillis() - start.getTimeInMillis()) / 1000.0;
		return Math.max(1, (int) Math.round(width * unitSeconds / getSeconds(start)));
	}

	/** The scale whose columns show an event whose largest unit is the given one. */
	public static ValueConverter forUnit(Denomination unit) {
		switch (unit) {
		case MILLISECONDS:
		case SECONDS:
			return SECONDLY;
		case MINUTES:
			return MINUTLY;
		case HOURS:
			return HOURLY;
		default:
			return HALF_DAY;
		}
	}
}
