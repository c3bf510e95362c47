package unnamed;

import java.nio.file.Path;

/**
 * What a table is imported from: a project, with its folder and the catalog of its tables.
 */
public interface TableSource {
	Path getPath();

	Catalog getCatalog();
}
