package unnamed;

/** The file a deployment descriptor names to start the project from: the plain or the secured (encrypted) one. */
public enum LaunchOption {
	LAUNCHFILE("project.dat"),
	SECUREDLAUNCHFILE("project.sdat");

	private final String value;

	LaunchOption(String value) {
		this.value = value;
	}

	/** The name of the file in the deployment folder. */
	public String getValue() {
		return this.value;
	}
}
