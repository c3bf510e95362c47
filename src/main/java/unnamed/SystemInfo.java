package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Where the program keeps its files on this system: the folders of the projects. */
public final class SystemInfo {

	private static final SystemInfo INSTANCE = new SystemInfo();

	private SystemInfo() {
	}

	public static SystemInfo getInstance() {
		return INSTANCE;
	}

	/** The folder the project's file lies in; the user's home folder without a project or file. */
	public Path getProjectDirectory(Project project) {
		Path file = project != null ? project.getPath() : null;
		Path folder = file != null ? file.toAbsolutePath().getParent() : null;
		return folder != null ? folder : Paths.get(System.getProperty("user.home"));
	}
}
