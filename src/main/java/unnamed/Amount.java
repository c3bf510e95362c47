package unnamed;

import java.util.Locale;

/**
 * A value together with the unit it is given in.
 *
 * @param <Q> the kind of unit
 */
public class Amount<Q extends Quantity> extends Number {
	private static final long serialVersionUID = 1L;

	private final Q unit;
	private final double value;

	public Amount(Q unit, double value) {
		this.unit = unit;
		this.value = value;
	}

	public static <Q extends Quantity> Amount<Q> ofLength(double value, Q unit) {
		return of(PrimaryValue.LENGTH, value, unit);
	}

	public static <Q extends Quantity> Amount<Q> ofArea(double value, Q unit) {
		return of(PrimaryValue.SURFACE, value, unit);
	}

	/** A value given for a length: an amount of length, or a number taken in the unit; null for anything else. */
	public static <Q extends Quantity> Amount<Q> ofLength(Object value, Q unit) {
		return of(PrimaryValue.LENGTH, value, unit);
	}

	/** A value given for an area: an amount of area, or a number taken in the unit; null for anything else. */
	public static <Q extends Quantity> Amount<Q> ofArea(Object value, Q unit) {
		return of(PrimaryValue.SURFACE, value, unit);
	}

	private static <Q extends Quantity> Amount<Q> of(PrimaryValue dimension, Object value, Q unit) {
		if (value instanceof Amount) {
			Amount<?> amount = (Amount<?>) value;
			return amount.hasDimension(dimension) ? of(dimension, amount.to(unit).doubleValue(), unit) : null;
		}
		return value instanceof Number ? of(dimension, ((Number) value).doubleValue(), unit) : null;
	}

	/** This amount multiplied by the factor, in the same unit. */
	public Amount<Q> times(double factor) {
		return new Amount<>(unit, value * factor);
	}

	private static <Q extends Quantity> Amount<Q> of(PrimaryValue dimension, double value, Q unit) {
		if (unit.getPrimaryValue() != dimension) {
			throw new IllegalArgumentException(unit.getLabel() + " is no unit of " + dimension);
		}
		return new Amount<>(unit, value);
	}

	public Q getUnit() {
		return unit;
	}

	public PrimaryValue getPrimaryValue() {
		return unit.getPrimaryValue();
	}

	public PrimaryValue getKind() {
		return getPrimaryValue();
	}

	public boolean hasDimension(PrimaryValue dimension) {
		return getPrimaryValue() == dimension;
	}

	public boolean isKind(PrimaryValue dimension) {
		return hasDimension(dimension);
	}

	public boolean isCompatible(PrimaryValue dimension) {
		return hasDimension(dimension);
	}

	/**
	 * @return this amount in the given unit
	 * @throws IllegalArgumentException when the unit measures another dimension
	 */
	public Amount<Quantity> to(Quantity target) {
		if (target.getPrimaryValue() != unit.getPrimaryValue()) {
			throw new IllegalArgumentException(unit.getLabel() + " cannot be converted to " + target.getLabel());
		}
		return new Amount<>(target, value * unit.getFactor() / target.getFactor());
	}

	public Amount<Quantity> convert(Quantity target) {
		return to(target);
	}

	public Amount<Quantity> convertTo(Quantity target) {
		return to(target);
	}

	public Amount<Quantity> valueIn(Quantity target) {
		return to(target);
	}

	/** @return the number with the given number of fraction digits in the default locale, followed by the unit */
	public String format(int precision) {
		return format(precision, Locale.getDefault());
	}

	/** @return the number with the given number of fraction digits, followed by the unit */
	public String format(int precision, Locale locale) {
		return Quantity.format(value, precision, 1, locale) + " " + unit.getLabel();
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

	@Override
	public boolean equals(Object o) {
		return o instanceof Amount<?> a && a.unit == unit && Double.compare(a.value, value) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * unit.hashCode() + Double.hashCode(value);
	}
}
