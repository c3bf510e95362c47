package unnamed;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.BigInteger;

import geometry.ClickData;
import geometry.Coordinate;
import geometry.Point3;

/**
 * Small text helpers: number tests, the text form of colours and rows of coordinates.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** @return the value as text: empty for null */
	public static String asText(Object value) {
		return value == null ? "" : value.toString();
	}

	/** @return whether the text is a whole number, such as a colour index key */
	public static boolean isInteger(String text) {
		if (text == null) {
			return false;
		}
		try {
			Integer.parseInt(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** @return whether the number has no fraction part */
	public static boolean isIntegral(Number number) {
		if (number instanceof Integer || number instanceof Long || number instanceof Short
				|| number instanceof Byte || number instanceof BigInteger) {
			return true;
		}
		if (number instanceof BigDecimal) {
			BigDecimal d = (BigDecimal) number;
			return d.signum() == 0 || d.scale() <= 0 || d.stripTrailingZeros().scale() <= 0;
		}
		double d = number.doubleValue();
		return !Double.isInfinite(d) && d == Math.rint(d);
	}

	/** @return the coordinates as one row of tab-separated numbers, the form spreadsheets copy and paste */
	public static String toRowString(ClickData data) {
		return data.getX() + "\t" + data.getY() + "\t" + data.getZ();
	}

	/**
	 * @return the point written as two or three numbers separated by tabs, commas, semicolons or blanks (a
	 *         missing third one is 0), or null when the text is none
	 */
	public static Coordinate parse(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split("[\\s,;]+");
		if (parts.length < 2 || parts.length > 3) {
			return null;
		}
		try {
			double x = Double.parseDouble(parts[0]);
			double y = Double.parseDouble(parts[1]);
			double z = parts.length > 2 ? Double.parseDouble(parts[2]) : 0;
			return new Point3(x, y, z);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** @return the colour as "r, g, b" (and ", a" when not opaque), the form {@link ParamParser#parseColor} reads */
	public static String format(Color color) {
		String text = color.getRed() + ", " + color.getGreen() + ", " + color.getBlue();
		return color.getAlpha() == 255 ? text : text + ", " + color.getAlpha();
	}
}
