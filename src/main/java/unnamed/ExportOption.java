package unnamed;

/** The options the export and scan tools take on their command line. */
public enum ExportOption {
	/** The folder the tool writes its results to; the folder follows the option. */
	FOLDER_OUTPUT_PATH("--output");

	private final String value;

	ExportOption(String value) {
		this.value = value;
	}

	/** The option as it is written on the command line. */
	public String getValue() {
		return value;
	}
}
