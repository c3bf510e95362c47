package unnamed;

import java.io.File;
import java.nio.file.Path;

/** Where the project file of a deployment site lies: the secured (encrypted) one or the plain one. */
public final class FileMetadata {
	private FileMetadata() {
	}

	/** The secured project file in the site's folder. */
	public static File getSecuredFile(DeploymentSite site) {
		return site.getBasePath().resolve(LaunchOption.SECUREDLAUNCHFILE.getValue()).toFile();
	}

	/**
	 * The plain project file of the site.
	 *
	 * @param inDataFolder whether the one in the site's data folder is meant, else the one in its own folder
	 */
	public static File getPlainFile(DeploymentSite site, boolean inDataFolder) {
		Path folder = inDataFolder ? site.getDataPath() : site.getBasePath();
		return folder.resolve(LaunchOption.LAUNCHFILE.getValue()).toFile();
	}
}
