package unnamed;

import java.util.Locale;

/** Units of length that the dialogs offer, with their factor to metres. */
public enum LengthUnit implements Quantity {
	METRE("m", 1.0),
	DECIMETER("dm", 0.1),
	CENTIMETER("cm", 0.01),
	MILLIMETER("mm", 0.001),
	INCH("in", 0.0254);

	/** The base unit that conversions pass through. */
	public static final LengthUnit PIVOT = METRE;

	private static LengthUnit current = METRE;

	private final String symbol;
	private final double factor;

	LengthUnit(String symbol, double factor) {
		this.symbol = symbol;
		this.factor = factor;
	}

	/** The unit that lengths are shown in. */
	public static LengthUnit current() {
		return current;
	}

	/** The value given in {@code from} units, in {@code to} units. */
	public static double convert(double value, LengthUnit from, LengthUnit to) {
		return value * from.factor / to.factor;
	}

	/**
	 * The number a field holds, with or without a unit symbol after it, in metres; null when the text
	 * is no number.
	 */
	public static Double parse(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim();
		LengthUnit unit = null;
		for (LengthUnit candidate : values()) {
			if (value.endsWith(candidate.symbol) && (unit == null || candidate.symbol.length() > unit.symbol.length())) {
				unit = candidate;
			}
		}
		if (unit == null) {
			unit = current;
		} else {
			value = value.substring(0, value.length() - unit.symbol.length()).trim();
		}
		try {
			return Double.parseDouble(value.replace(',', '.')) * unit.factor;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The factor from this unit to metres. */
	public double getFactor() {
		return factor;
	}

	public String getSymbol() {
		return symbol;
	}

	@Override
	public String getLabel() {
		return symbol;
	}

	@Override
	public PrimaryValue getPrimaryValue() {
		return PrimaryValue.LENGTH;
	}

	/** A pattern of the text that a pasted length may carry beside its number: the unit's symbol. */
	public String getIgnoredPattern() {
		return "\\s*" + java.util.regex.Pattern.quote(symbol);
	}

	/** The length given in metres, written in this unit with the given number of decimals. */
	public String format(double metres, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f %s", metres / factor, symbol);
	}

	@Override
	public String toString() {
		return symbol;
	}
}
