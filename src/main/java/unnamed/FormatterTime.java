package unnamed;

import java.text.SimpleDateFormat;

/** The date format of licence generation dates. */
public final class FormatterTime {

	private FormatterTime() {
	}

	public static SimpleDateFormat createTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
