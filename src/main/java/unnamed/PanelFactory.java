package unnamed;

/**
 * The text copy of what a panel shows of its target: the target's title, then one line per value.
 */
public final class PanelFactory {

	private PanelFactory() {
	}

	/** The title line followed by "key: value" lines for each key of the target. */
	public static String createFor(Alignment2 target) {
		StringBuilder text = new StringBuilder(target.getDisplayName()).append(System.lineSeparator());
		target.getKeys().forEach(key -> text.append(key.name()).append(": ").append(target.getValue(key))
				.append(System.lineSeparator()));
		return text.toString();
	}
}
