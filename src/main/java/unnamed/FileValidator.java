package unnamed;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checks of files and archive entries.
 */
public class FileValidator {

	/**
	 * Finds an archive's entry by name; a leading slash and the case of the name do not matter.
	 *
	 * @return the entry, or null when the archive has none of that name
	 */
	/**
	 * Whether the file can be read: it exists, and when it is packed as an archive (it starts with the zip
	 * signature) the archive opens and holds entries.
	 *
	 * @throws java.io.IOException when the file or the archive cannot be read
	 */
	public static boolean isValid(String path) throws java.io.IOException {
		java.io.File file = new java.io.File(path);
		if (!file.isFile() || !file.canRead()) {
			return false;
		}
		byte[] head = new byte[2];
		try (java.io.InputStream in = new java.io.FileInputStream(file)) {
			if (in.read(head) < 2 || head[0] != 'P' || head[1] != 'K') {
				return true;
			}
		}
		try (ZipFile zip = new ZipFile(file)) {
			return zip.size() > 0;
		}
	}

	public static ZipEntry findEntry(String name, ZipFile file) {
		String wanted = name.startsWith("/") ? name.substring(1) : name;
		ZipEntry entry = file.getEntry(wanted);
		if (entry != null) {
			return entry;
		}
		Enumeration<? extends ZipEntry> entries = file.entries();
		while (entries.hasMoreElements()) {
			ZipEntry e = entries.nextElement();
			if (e.getName().equalsIgnoreCase(wanted)) {
				return e;
			}
		}
		return null;
	}
}
