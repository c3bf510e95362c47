package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Formats dates with a pattern and turns the values that properties hold into dates. */
public final class DateFormatter {
	private DateFormatter() {
	}

	/** The date written with the {@link SimpleDateFormat} pattern, or an empty text for no date. */
	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String formatDate(Date date, String pattern) {
		return format(date, pattern);
	}

	/**
	 * The value as a date: a date itself, a calendar's time, a number of milliseconds since 1970, or a
	 * text holding such a number or a date in the default locale's format; null for anything else.
	 */
	public static Date toDate(Object value) {
		if (value instanceof Date date) {
			return date;
		}
		if (value instanceof Calendar calendar) {
			return calendar.getTime();
		}
		if (value instanceof Number number) {
			return new Date(number.longValue());
		}
		if (value instanceof String text && !text.isBlank()) {
			try {
				return new Date(Long.parseLong(text.trim()));
			} catch (NumberFormatException e) {
				try {
					return DateFormat.getDateTimeInstance().parse(text.trim());
				} catch (ParseException e2) {
					try {
						return DateFormat.getDateInstance().parse(text.trim());
					} catch (ParseException e3) {
						return null;
					}
				}
			}
		}
		return null;
	}

	public static Date convert(Object value) {
		return toDate(value);
	}
}
