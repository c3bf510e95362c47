package unnamed;

/**
 * The units of a duration, from the millisecond to the day.
 */
public enum Denomination {
	MILLISECONDS(1L),
	SECONDS(1000L),
	MINUTES(60L * 1000L),
	HOURS(60L * 60L * 1000L),
	DAY(24L * 60L * 60L * 1000L);

	private final long millis;

	Denomination(long millis) {
		this.millis = millis;
	}

	/** The given number of the unit in milliseconds. */
	public static double convert(double value, Denomination unit) {
		return value * unit.millis;
	}
}
