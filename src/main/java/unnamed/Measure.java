package unnamed;

/**
 * A value in a unit, shown with the unit and precision of the {@link Handle} it is formatted with.
 */
public class Measure<Q extends Quantity> extends Number {

	private static SharedArg[] sharedArgs;

	private final Q unit;
	private final double value;
	private Handle format;

	public Measure(Q unit, double value) {
		this.unit = unit;
		this.value = value;
	}

	/** @return the arguments shared by the settings loops; null unless set */
	public static SharedArg[] getSharedArgs() {
		return sharedArgs;
	}

	public Measure<Q> withFormat(Handle format) {
		this.format = format;
		return this;
	}

	public Handle getFormat() {
		return format;
	}

	public Q getUnit() {
		return unit;
	}

	/** @return the same amount given in the target unit, with the same format */
	public Measure<Q> convertTo(Q target) {
		return new Measure<>(target, value * unit.getFactor() / target.getFactor()).withFormat(format);
	}

	/** @return the amount rounded to the given number of decimals */
	public double rounded(int decimals) {
		return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public float floatValue() {
		return (float) value;
	}

	@Override
	public int intValue() {
		return (int) value;
	}

	@Override
	public long longValue() {
		return (long) value;
	}
}
