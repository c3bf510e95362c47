package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * A unit a value is given in, such as the metre or the degree. Each dimension has a base unit, the
 * pivot, that conversions pass through.
 */
public interface Quantity {
	/** @return the name of the unit as shown to the user */
	String getLabel();

	/** @return the dimension the unit measures */
	PrimaryValue getPrimaryValue();

	/** @return the size of the unit in the base unit of its dimension (metre, radian, second) */
	double getFactor();

	/** @return the name of the unit constant, as settings files store it */
	String name();

	/**
	 * @param precision the number of fraction digits
	 * @param minIntegerDigits the least number of integer digits
	 * @return the number written for the given locale
	 */
	static String format(double number, int precision, int minIntegerDigits, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setMinimumFractionDigits(precision);
		format.setMaximumFractionDigits(precision);
		format.setMinimumIntegerDigits(minIntegerDigits);
		return format.format(number);
	}
}
