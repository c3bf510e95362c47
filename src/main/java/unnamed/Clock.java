package unnamed;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The times the diagnostics report: when the program started and the time now, in milliseconds and as text. */
public final class Clock {
	private Clock() {
	}

	/** When the Java machine of the program started. */
	public static long getStartTime() {
		return ManagementFactory.getRuntimeMXBean().getStartTime();
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** The time as date and time of day. */
	public static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
