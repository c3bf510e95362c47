package unnamed;

/**
 * The folders a project keeps beside its file, each under its own name.
 */
public enum DirectoryType {
	/** The images that patch (replace parts of) the stations' own images. */
	PATCH("patch"),
	/** The results the project's tools write. */
	OUTPUT("output"),
	/** The files the project converts for its own use, such as imported models. */
	CACHE("cache");

	private final String folderName;

	DirectoryType(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return folderName;
	}
}
