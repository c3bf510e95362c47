package unnamed;

import java.io.File;

/** The licence manifest of an installed deployment: its licence file and where and how it is served. */
public class ProjectLicense {
	private final File licenseFile;
	private final boolean offline;
	private final String host;
	private final String channel;
	private final String edition;
	private final String locale;

	public ProjectLicense(File licenseFile, boolean offline, String host, String channel, String edition,
			String locale) {
		this.licenseFile = licenseFile;
		this.offline = offline;
		this.host = host;
		this.channel = channel;
		this.edition = edition;
		this.locale = locale;
	}

	public File getLicenseFile() {
		return this.licenseFile;
	}

	public boolean isOffline() {
		return this.offline;
	}

	public String getHost() {
		return this.host;
	}

	public String getChannel() {
		return this.channel;
	}

	public String getEdition() {
		return this.edition;
	}

	public String getLocale() {
		return this.locale;
	}
}
