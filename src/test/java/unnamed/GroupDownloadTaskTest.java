package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The step of a model import that writes the imported group's file into the cache folder. */
public class GroupDownloadTaskTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTheGroupInTheModelFormatWhenNoBytesAreHandedIn() throws Exception {
		GroupDownloadTask task = new GroupDownloadTask();
		task.outputFile = new File(folder.getRoot(), "cache/model.msz");
		task.group = new Group2();
		task.group.setName("pipes", false);
		task.source = "import";
		assertTrue(task.execute());
		byte[] written = Files.readAllBytes(task.outputFile.toPath());
		assertTrue(written.length > 0);
		assertArrayEquals(written, task.getOutput());
		assertEquals(Boolean.TRUE, task.report.isSuccessful());
	}

	@Test
	public void handedBytesComeFirstAndAreAppendedWhenAsked() throws Exception {
		GroupDownloadTask task = new GroupDownloadTask();
		task.outputFile = folder.newFile("model.msz");
		Files.write(task.outputFile.toPath(), new byte[] { 1 });
		task.group = new Group2();
		task.setInput(new byte[] { 2, 3 });
		task.append = true;
		assertTrue(task.execute());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(task.outputFile.toPath()));
	}

	@Test
	public void failsWithoutAnythingToWrite() {
		GroupDownloadTask task = new GroupDownloadTask();
		task.outputFile = new File(folder.getRoot(), "empty.msz");
		assertFalse(task.execute());
		assertFalse(task.outputFile.exists());
		assertEquals(Boolean.FALSE, task.report.isSuccessful());
	}
}
