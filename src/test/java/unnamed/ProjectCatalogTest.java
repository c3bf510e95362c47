package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectCatalogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The catalog of a project has the table of the project's folder as its root; folders without stations add none. */
	@Test
	public void catalogRootIsTableOfProjectFolder() throws Exception {
		File folder = tmp.newFolder("site");
		new File(folder, "notes").mkdir();
		Path dir = folder.toPath();
		Config2 project = new Config2(dir.resolve("site.prj"));
		Catalog catalog = project.getCatalog();
		ExportableTable root = catalog.getRoot();

		assertSame(project, root.getConfig());
		assertEquals(dir, root.getRootDirectory());
		assertTrue(root.getChildren().isEmpty());
		assertFalse(root.isExportable());
		assertSame(root, catalog.findNode("site.prj"));
		assertSame(root, catalog.find(dir.resolve("notes/plan.png")));
		assertNull(catalog.find(tmp.getRoot().toPath().resolve("other.png")));
		assertEquals(dir.resolve("plan.png"), root.resolve(Paths.get("plan.png"), PageState.RAW));
		// a project given by its folder has that folder as its root
		assertEquals(dir, new Config2(dir).getCatalog().getRoot().getDirectory());
	}

	/** Exporting a table writes its file; a file that cannot be written fails and tells the report why. */
	@Test
	public void exportWritesFileOrReportsError() throws Exception {
		ExportableTable root = new Config2(tmp.newFolder("p").toPath().resolve("p.prj")).getCatalog().getRoot();
		List<String> errors = new ArrayList<>();
		ItemReport report = new ItemReport() {
			@Override
			public void error(String text) {
				errors.add(text);
			}
		};
		Path file = tmp.getRoot().toPath().resolve("rows.csv");
		assertTrue(root.exportTo(ExportFormat.CSV, file, report));
		assertTrue(Files.exists(file));
		assertFalse(root.exportTo(ExportFormat.CSV, tmp.getRoot().toPath().resolve("missing/rows.csv"), report));
		assertEquals(1, errors.size());
	}
}
