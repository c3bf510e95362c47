package unnamed;

/** What the reports and the console tell about the running program and its Java runtime. */
public final class SystemInfo2 {

	private SystemInfo2() {
	}

	public static String getVersionString() {
		return VersionInfo2.getVersionString();
	}

	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}

	public static String getJavaVendor() {
		return System.getProperty("java.vendor");
	}

	/** The folder of the Java runtime the program runs on. */
	public static String getJavaPath() {
		return System.getProperty("java.home");
	}
}
