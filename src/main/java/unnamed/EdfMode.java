package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The editions a licence can grant. The code of an edition is what the licence state files and the
 * licence features hold.
 */
public enum EdfMode {
	UNDEFINED("Undefined"),
	DISCOVERPLUS("Discover+"),
	STANDARD("Standard"),
	EXPERT("Expert"),
	EDFSTANDARD("EDF Standard"),
	EDFAVANCEE("EDF Advanced"),
	DISTRIB("Distribution");

	private final String label;

	EdfMode(String label) {
		this.label = label;
	}

	public String getName() {
		return name();
	}

	public String getCode() {
		return name();
	}

	public String getLabel() {
		return label;
	}

	/** @return true for an edition other than UNDEFINED */
	public static boolean isDefined(EdfMode mode) {
		return mode != null && mode != UNDEFINED;
	}

	/** @return true for an edition that a licence grants; the distribution mode is none */
	public static boolean isValid(EdfMode mode) {
		return isDefined(mode) && mode != DISTRIB;
	}

	/**
	 * @param text an edition's code or label, as a licence feature holds it
	 * @return the edition, or null if the text names none
	 */
	public static EdfMode parse(String text, boolean ignoreCase) {
		for (EdfMode mode : values()) {
			if (ignoreCase ? mode.getCode().equalsIgnoreCase(text) || mode.label.equalsIgnoreCase(text)
					: mode.getCode().equals(text) || mode.label.equals(text)) {
				return mode;
			}
		}
		return null;
	}

	/**
	 * @param encodedStatus the content of a licence state file, whose first line holds the edition's
	 *        code between markers
	 * @return the edition found in that line, or UNDEFINED
	 */
	public static EdfMode fromString(String encodedStatus) {
		if (encodedStatus == null) {
			return UNDEFINED;
		}
		String firstLine = encodedStatus.split("\\R", 2)[0];
		// the longest code first, as one code may be part of another
		EdfMode[] modes = values();
		Arrays.sort(modes, Comparator.comparingInt((EdfMode mode) -> mode.getCode().length()).reversed());
		for (EdfMode mode : modes) {
			if (mode != UNDEFINED && firstLine.contains(mode.getCode())) {
				return mode;
			}
		}
		return UNDEFINED;
	}
}
