package unnamed;

/**
 * Builds the keys the results of a shape's checks are stored under: the name of the check, then the view and the
 * index when they are given (not negative), then the position of each option that is set.
 */
public final class PropertyKeys {

	private PropertyKeys() {
	}

	public static String buildKey(String name, int view, int index, boolean first, boolean second, boolean third,
			boolean fourth, boolean fifth) {
		StringBuilder key = new StringBuilder(name);
		if (view >= 0) {
			key.append('@').append(view);
		}
		if (index >= 0) {
			key.append('#').append(index);
		}
		boolean[] options = { first, second, third, fourth, fifth };
		for (int i = 0; i < options.length; i++) {
			if (options[i]) {
				key.append('.').append(i + 1);
			}
		}
		return key.toString();
	}

	/** The key the overall result of the named check is stored under. */
	public static String prefixFor(String name) {
		return buildKey(name, -1, -1, false, false, false, false, false);
	}
}
