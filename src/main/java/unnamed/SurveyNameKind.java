package unnamed;

/** The kinds of survey names a site generates when it has none; each begins with its prefix. */
public enum SurveyNameKind {
	MY_SURVEY("Survey");

	private final String prefix;

	SurveyNameKind(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return this.prefix;
	}
}
