package unnamed;

/** Text helpers for labels. */
public final class FileCopier {
	private FileCopier() {
	}

	/** The text as an HTML label, so that Swing renders its markup; unchanged when {@code html} is false. */
	public static String wrapWithTags(String text, boolean html) {
		if (!html || text.regionMatches(true, 0, "<html>", 0, 6)) {
			return text;
		}
		return "<html>" + text + "</html>";
	}
}
