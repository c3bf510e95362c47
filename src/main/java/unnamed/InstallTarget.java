package unnamed;

/** Where a deployment descriptor is written: the descriptor of a single installation or of a site. */
public enum InstallTarget {
	MYP("project.myp"),
	SITE_MYP("site.myp");

	private final String fileName;

	InstallTarget(String fileName) {
		this.fileName = fileName;
	}

	/** The name of the descriptor file in the target folder. */
	public String getFileName() {
		return this.fileName;
	}
}
