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

	/** The system the program runs on. */
	public static SystemInfo current() {
		return INSTANCE;
	}

	/** The label of a system of which nothing more is known: the name of its operating system. */
	public static String defaultLabel() {
		return System.getProperty("os.name", "");
	}

	/** The name and version of the operating system. */
	public String getLabel() {
		return System.getProperty("os.name", "") + " " + System.getProperty("os.version", "");
	}

	/** The processor architecture, in brackets. */
	public String getDetail() {
		return " (" + System.getProperty("os.arch", "") + ")";
	}

	/** The size of tool bar icons on this screen (32 at 96 dpi); 0 without a screen. */
	public static int getIconSize() {
		try {
			return Math.round(32f * java.awt.Toolkit.getDefaultToolkit().getScreenResolution() / 96f);
		} catch (java.awt.HeadlessException e) {
			return 0;
		}
	}

	/** The folder the project's file lies in; the user's home folder without a project or file. */
	public Path getProjectDirectory(Project project) {
		Path file = project != null ? project.getPath() : null;
		Path folder = file != null ? file.toAbsolutePath().getParent() : null;
		return folder != null ? folder : Paths.get(System.getProperty("user.home"));
	}
}
