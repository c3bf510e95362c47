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
