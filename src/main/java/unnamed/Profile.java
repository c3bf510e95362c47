package unnamed;

import java.io.File;

/** An installation profile of a deployment: its install file, channel, edition and locale. */
public class Profile {
	private final File installFile;
	private final boolean offline;
	private final String channel;
	private final String edition;
	private final String locale;

	public Profile(File installFile, boolean offline, String channel, String edition, String locale) {
		this.installFile = installFile;
		this.offline = offline;
		this.channel = channel;
		this.edition = edition;
		this.locale = locale;
	}

	public File getInstallFile() {
		return this.installFile;
	}

	public boolean isOffline() {
		return this.offline;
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
