package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * The program's file system surroundings: its folders, and helpers that make, list, read and
 * delete files and folders. Failures are logged, and told by the return values.
 */
public final class Environment {

	/** No path. */
	public static final Path EMPTY_PATH = Paths.get("");

	/** The path used when a key names no file of its own: no path. */
	public static final Path fallback = EMPTY_PATH;

	/** The folder the program runs in. */
	public static final Path basePath = EMPTY_PATH.toAbsolutePath();

	public static final Path baseDirectory = basePath;

	/** The folder file choosers show first: the user's home folder. */
	public static final Path DEFAULT_PATH = Paths.get(System.getProperty("user.home", ""));

	public static final Path defaultPath = DEFAULT_PATH;

	/** Run-time switches of the code; all off. */
	private static final int FLAGS = 0;

	public static int getFlags() {
		return FLAGS;
	}

	public static int getFlag() {
		return FLAGS;
	}

	public static int getLevel() {
		return FLAGS;
	}

	public static int getMode() {
		return FLAGS;
	}

	/** Whether icons are drawn from their SVG form; off with -Dsvg.icons=false. */
	public static final class SVGIconDisplay {
		public static boolean isEnabled() {
			return Boolean.parseBoolean(System.getProperty("svg.icons", "true"));
		}

		private SVGIconDisplay() {
		}
	}

	private Environment() {
	}

	// ------------------------------------------------------------------
	// paths
	// ------------------------------------------------------------------

	/** The path of the names below the root; null without a root. */
	public static Path resolve(Path root, String name, String[] more) {
		if (root == null) {
			return null;
		}
		Path path = root.resolve(name);
		for (String m : more) {
			path = path.resolve(m);
		}
		return path;
	}

	/** The file of that base name and extension in the folder. */
	public static File resolveFile(String baseName, Path directory, ContentType extension) {
		return directory.resolve(baseName + extension.getDottedExtension()).toFile();
	}

	/** The class path name of a relative path: its parts joined by '/'. */
	public static String toResourceName(Path path) {
		StringBuilder name = new StringBuilder();
		for (Path part : path.normalize()) {
			if (name.length() > 0) {
				name.append('/');
			}
			name.append(part);
		}
		return name.toString();
	}

	public static File normalizeFile(File file) {
		return file == null ? null : file.toPath().toAbsolutePath().normalize().toFile();
	}

	/** A file name with its %-escapes decoded in the given character set. */
	public static String convert(String fileName, String charset) {
		return URLDecoder.decode(fileName, Charset.forName(charset));
	}

	// ------------------------------------------------------------------
	// checks
	// ------------------------------------------------------------------

	public static boolean isDirectory(Path path) {
		return path != null && Files.isDirectory(path);
	}

	public static boolean isWritable(Path path) {
		return path != null && Files.isWritable(path);
	}

	/** True for a writable folder; a missing one is made when create is set. */
	public static boolean isPathUsable(Path path, boolean create) {
		if (path == null) {
			return false;
		}
		if (!Files.exists(path) && create) {
			createDirectories(path);
		}
		return isDirectory(path) && isWritable(path);
	}

	// ------------------------------------------------------------------
	// making and deleting
	// ------------------------------------------------------------------

	/** Makes the folder and its parents when missing; false when that fails. */
	public static boolean createDirectories(Path path) {
		try {
			Files.createDirectories(path);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean ensureDirectory(Path path) {
		return createDirectories(path);
	}

	public static boolean ensureExists(Path path) {
		return createDirectories(path);
	}

	/**
	 * Makes a folder.
	 *
	 * @param replace true to delete a folder of that name first, with its content
	 */
	public static boolean createDirectory(Path path, boolean replace) {
		if (replace && Files.exists(path) && !delete(path, true)) {
			return false;
		}
		return createDirectories(path);
	}

	/** Makes the folder a file is written to. */
	public static boolean prepare(Path file) {
		Path parent = file.toAbsolutePath().getParent();
		return parent == null || createDirectories(parent);
	}

	/** Makes an empty file; false when it is there already or cannot be made. */
	public static boolean createFile(File file) {
		try {
			Files.createFile(file.toPath());
			return true;
		} catch (FileAlreadyExistsException e) {
			return false;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/**
	 * Deletes a file or folder.
	 *
	 * @param recursive true to delete a folder with its content
	 * @return true when it is gone
	 */
	public static boolean delete(Path path, boolean recursive) {
		if (!Files.exists(path)) {
			return true;
		}
		try {
			if (recursive && Files.isDirectory(path)) {
				try (Stream<Path> walk = Files.walk(path)) {
					for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
						Files.delete(p);
					}
				}
			} else {
				Files.delete(path);
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	// ------------------------------------------------------------------
	// reading and listing
	// ------------------------------------------------------------------

	/** The text of a file; null when it cannot be read. */
	public static String readFile(Path file) {
		try {
			return Files.readString(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	/** The files of the folder with the type's extension ("*" for all), sorted by path. */
	public static List<File> listFiles(File directory, ContentType type, boolean recursive) {
		List<File> files = new ArrayList<>();
		if (directory == null || !directory.isDirectory()) {
			return files;
		}
		try (Stream<Path> stream = recursive ? Files.walk(directory.toPath()) : Files.list(directory.toPath())) {
			stream.filter(Files::isRegularFile).sorted().map(Path::toFile)
					.filter(f -> type == null || "*".equals(type.getExtension())
							|| f.getName().toLowerCase().endsWith(type.getDottedExtension().toLowerCase()))
					.forEach(files::add);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return files;
	}
}
