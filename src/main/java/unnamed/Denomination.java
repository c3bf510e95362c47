package unnamed;

/**
 * The units of a duration, from the millisecond to the day.
 */
public enum Denomination implements Quantity {
	MILLISECONDS(1L),
	SECONDS(1000L),
	MINUTES(60L * 1000L),
	HOURS(60L * 60L * 1000L),
	DAY(24L * 60L * 60L * 1000L);

	private final long millis;

	Denomination(long millis) {
		this.millis = millis;
	}

	@Override
	public String getLabel() {
		return switch (this) {
			case MILLISECONDS -> "ms";
			case SECONDS -> "s";
			case MINUTES -> "min";
			case HOURS -> "h";
			case DAY -> "d";
		};
	}

	@Override
	public PrimaryValue getPrimaryValue() {
		return PrimaryValue.TIME;
	}

	/** @return the length of the unit in seconds */
	@Override
	public double getFactor() {
		return millis / 1000.0;
	}

	/** The given number of the unit in milliseconds. */
	public static double convert(double value, Denomination unit) {
		return value * unit.millis;
	}
}
