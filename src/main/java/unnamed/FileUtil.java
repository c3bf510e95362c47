package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

/**
 * File and path helpers.
 */
public final class FileUtil {

	/** The mode switch of the file dialogs; off at run time. */
	private static final int MODE = 0;

	/** The path that stands for no folder chosen yet: empty, so it resolves against the working folder. */
	public static final Path DEFAULT_PATH = Path.of("");

	private FileUtil() {
	}

	/** The path of the name taken against the working folder. */
	public static Path resolve(String name) {
		return DEFAULT_PATH.resolve(name).toAbsolutePath().normalize();
	}

	public static int modeFlag() {
		return MODE;
	}

	public static int getFlag() {
		return MODE;
	}

	public static int getState() {
		return MODE;
	}

	/** A running count the sliders keep of their paints. */
	private static int count;

	public static int getCount() {
		return count;
	}

	public static void setCount(int value) {
		count = value;
	}

	/** The path as text of at most {@code maxLength} characters: the middle is left out, marked by "...". */
	public static String abbreviate(Path path, int maxLength) {
		String text = path == null ? "" : path.toString();
		if (text.length() <= maxLength || maxLength < 5) {
			return text;
		}
		int tail = (maxLength - 3) / 2;
		int head = maxLength - 3 - tail;
		return text.substring(0, head) + "..." + text.substring(text.length() - tail);
	}

	/**
	 * Makes the folders a file is to be written in; with {@code replace} a file already at the path is deleted.
	 * @return false when the folders cannot be made or the old file cannot be deleted
	 */
	public static boolean prepare(Path path, boolean replace) {
		if (path == null) {
			return false;
		}
		try {
			Path parent = path.toAbsolutePath().getParent();
			if (parent != null) {
				Files.createDirectories(parent);
			}
			if (replace) {
				Files.deleteIfExists(path);
			}
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error(e.toString());
			return false;
		}
	}

	public static boolean exists(Path path) {
		return path != null && Files.exists(path);
	}

	public static boolean isDirectory(Path path) {
		return path != null && Files.isDirectory(path);
	}

	/** Makes the folder and its parents when missing; false when it is not a folder afterwards. */
	public static boolean ensureDirectory(Path path) {
		if (path == null) {
			return false;
		}
		try {
			Files.createDirectories(path);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return Files.isDirectory(path);
		}
	}

	/** True when the file name ends with one of the extensions (with their dot, ex: ".png"; "." + "*" matches all). */
	public static boolean matchesAny(Path path, String[] extensions) {
		String name = path.getFileName().toString().toLowerCase();
		for (String ext : extensions) {
			if (ext.equals(".*") || name.endsWith(ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/** The path with the extension (with its dot), replacing the one the name has when {@code replace}. */
	public static Path withExtension(Path path, String extension, boolean replace) {
		String name = path.getFileName().toString();
		String base = replace ? stripExtension(name) : name;
		return path.resolveSibling(base + extension);
	}

	/** The name or path without the extension of its file name. */
	public static String stripExtension(String name) {
		return ContentType.baseName(name);
	}

	/** The file name of the path without its extension. */
	public static String baseName(Path path) {
		return stripExtension(path.getFileName().toString());
	}

	/** Deletes the file; true when it is gone. */
	public static boolean delete(File file) {
		return file.delete() || !file.exists();
	}

	/** The files in the folder (and, with {@code recursive}, in its subfolders) that have the extension of the type, by name. */
	public static java.util.List<File> listFiles(File dir, ContentType type, boolean recursive) {
		java.util.List<File> found = new java.util.ArrayList<>();
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return found;
		}
		java.util.Arrays.sort(files);
		String suffix = type.getDottedExtension().toLowerCase(java.util.Locale.ROOT);
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					found.addAll(listFiles(file, type, true));
				}
			} else if (file.getName().toLowerCase(java.util.Locale.ROOT).endsWith(suffix)) {
				found.add(file);
			}
		}
		return found;
	}

	/** When the file was last changed, or the fallback when it cannot be read. */
	public static Date lastModified(Path path, Date fallback) {
		try {
			return new Date(Files.getLastModifiedTime(path).toMillis());
		} catch (IOException | RuntimeException e) {
			return fallback;
		}
	}
}
