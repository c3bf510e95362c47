package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectArchiveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void backupHoldsTheProjectRelativeToItsFolderAndReadsBackItsProperties() throws Exception {
		File project = tmp.newFolder("survey");
		Files.writeString(project.toPath().resolve("project.json"), "{}");
		Files.createDirectories(project.toPath().resolve("data"));
		Files.writeString(project.toPath().resolve("data/points.csv"), "1,2,3");
		ProjectArchive archive = ProjectArchive.open(project);
		archive.setProperty(ProjectArchive.VERSION_KEY, "7");
		archive.addFile(project.toPath());
		Path target = tmp.getRoot().toPath().resolve("backup/survey.zip");

		assertTrue(archive.writeTo(target));
		try (ZipFile zip = new ZipFile(target.toFile())) {
			assertEquals("1,2,3", new String(zip.getInputStream(zip.getEntry("survey/data/points.csv")).readAllBytes()));
			assertTrue(zip.getEntry("survey/project.json") != null);
		}
		ProjectArchive read = ProjectArchive.read(target);
		assertEquals("survey", read.getName());
		assertEquals("7", read.getVersion());
	}

	@Test
	public void noEarlierBackupReadsAsNullAndAMissingFileFailsTheWrite() throws Exception {
		Path target = tmp.getRoot().toPath().resolve("none.zip");
		assertNull(ProjectArchive.read(target));
		ProjectArchive archive = ProjectArchive.open(new File(tmp.getRoot(), "gone"));
		archive.addFile(tmp.getRoot().toPath().resolve("gone"));
		assertFalse(archive.writeTo(target));
	}
}
