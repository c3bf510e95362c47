package unnamed;

import java.time.Instant;

/** Text settings the program shares: the character set of its text files, and where its data comes from. */
public final class ConfigStrings {
	/** The character set of the text files the program reads and writes. */
	public static final String CHARSET = "UTF-8";
	public static final String ENCODING = CHARSET;
	public static boolean debugMode = false;
	private static volatile boolean active = true;

	private ConfigStrings() {
	}

	/** Whether the program's own windows take the user's input; off while a system dialog is shown. */
	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean active) {
		ConfigStrings.active = active;
	}

	/** The source named for graphics the program makes itself: the product. */
	public static String defaultSource() {
		return VersionInfo2.getProductName();
	}

	public static String getApplicationVersion() {
		return VersionInfo2.getVersionString();
	}

	/** The time stamp of data made now. */
	public static String getCreatedAt() {
		return Instant.now().toString();
	}
}
