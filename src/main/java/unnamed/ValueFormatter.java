package unnamed;

/**
 * Writes values with the unit and precision that the settings give their dimension.
 */
final class ValueFormatter {

	private ValueFormatter() {
	}

	/** @return the length, given in the base unit, as the length settings show it */
	static String format(Double value) {
		return format(value == null ? 0.0 : value.doubleValue(), LengthUnit.PIVOT);
	}

	/** @return the value, given in the unit, as the settings of its dimension show it */
	static String format(double value, Quantity unit) {
		return Handle.forUnit(unit).format(new Measure<Quantity>(unit, value), true);
	}
}
