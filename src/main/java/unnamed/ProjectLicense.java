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

	/**
	 * The manifest of a validated licence: the host it is bound to, its project id and edition, and its key, which
	 * stands where the served locale does.
	 */
	public ProjectLicense(LicenseManager4 license) {
		this(license.getLicenseFile(), !license.isCheckedOnline(), license.getSerialNumber(), license.getCustomerId(),
				String.valueOf(license.getValidatedStatus()), license.getProductVersion());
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
