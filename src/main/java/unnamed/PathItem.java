package unnamed;

import java.nio.file.Path;

/** The item the main window works on: the file it stands for and the name it is shown with. */
public class PathItem {
	private final Path path;
	private final String name;

	public PathItem(Path path, String name) {
		this.path = path;
		this.name = name;
	}

	public Path getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
