package unnamed;

/** The licence systems a licence key can belong to. */
public enum LicenseType {
	UNDEFINED,
	LICENSE4J,
	CRYPTLEX;

	/**
	 * @param key a licence key or licence text
	 * @return CRYPTLEX for a one-word key of dash-separated groups, LICENSE4J for any other text,
	 *         UNDEFINED for no key
	 */
	public static LicenseType fromKey(String key) {
		if (key == null || key.trim().isEmpty()) {
			return UNDEFINED;
		}
		if (key.trim().matches("[A-Za-z0-9]+(-[A-Za-z0-9]+)+")) {
			return CRYPTLEX;
		}
		return LICENSE4J;
	}
}
