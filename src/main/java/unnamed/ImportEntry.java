package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry of an import list: a file to import, named by its path on a line of the list. A line may
 * give a name first, split from the path by a tab.
 */
public class ImportEntry {

	private final String name;
	private final Path path;

	public ImportEntry(String name, Path path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public Path getPath() {
		return path;
	}

	/**
	 * The entries of the import list, one a line; blank lines and lines that start with '#' are left out, a
	 * line that names no valid path gives a null entry. An unreadable list gives no entries.
	 */
	public static List<ImportEntry> readAll(Path list) {
		List<ImportEntry> entries = new ArrayList<>();
		List<String> lines;
		try {
			lines = Files.readAllLines(list);
		} catch (IOException e) {
			Log.Log.error(Log.describe(e));
			return entries;
		}
		Path folder = list.toAbsolutePath().getParent();
		for (String line : lines) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) {
				continue;
			}
			entries.add(parse(text, folder));
		}
		return entries;
	}

	/** The entry of a line of a list in the folder (relative paths lie in it), or null when the line names no path. */
	static ImportEntry parse(String line, Path folder) {
		int tab = line.indexOf('\t');
		String name = tab >= 0 ? line.substring(0, tab).trim() : null;
		String location = tab >= 0 ? line.substring(tab + 1).trim() : line;
		if (location.isEmpty()) {
			return null;
		}
		try {
			Path path = Paths.get(location);
			if (!path.isAbsolute() && folder != null) {
				path = folder.resolve(path);
			}
			Path fileName = path.getFileName();
			return new ImportEntry(name != null && !name.isEmpty() ? name : String.valueOf(fileName), path);
		} catch (InvalidPathException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return name + " (" + path + ")";
	}
}
