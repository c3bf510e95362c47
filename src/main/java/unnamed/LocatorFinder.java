package unnamed;

import java.nio.file.Path;

/** Something that leads to a place on disk, such as the folder an import reads. */
public interface LocatorFinder {
	/** The place it leads to. */
	Path getTarget();

	/** The station of the catalog named {@code value}, or null (also without a catalog). */
	static Candidate2 find(String value, Catalog catalog) {
		return catalog == null ? null : catalog.find(value);
	}
}
