package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.junit.Test;

public class LogTest {

	@Test
	public void durationsAreWrittenInTheirUnit() {
		assertEquals("850 ms", Log.formatDuration(850));
		assertEquals("12.345 s", Log.formatDuration(12_345));
		assertEquals("3 min 05.000 s", Log.formatDuration(185_000));
		assertEquals("2.000 s", Log.formatInterval(1_000, 3_000));
	}

	@Test
	public void initWritesTheLogFileThatListFilesFinds() throws IOException {
		Path folder = Files.createTempDirectory("logtest");
		Path file = folder.resolve("app.log");
		assertEquals(file, Log.init(file, Level.INFO));
		Log.logger.info("started");
		Log.logger.debug("hidden");
		String text = new String(Files.readAllBytes(file));
		assertTrue(text.contains("started"));
		assertTrue(!text.contains("hidden"));
		File[] files = Log.listFiles(Log.logFolder, 1);
		assertEquals(1, files.length);
		assertEquals(file.toFile().getName(), files[0].getName());
	}

	@Test
	public void theLogViewerGetsTheNewestFilesFirst() throws IOException {
		Path folder = Files.createTempDirectory("logs");
		for (int i = 0; i < 3; i++) {
			File file = Files.createFile(folder.resolve("run" + i + ".log")).toFile();
			assertTrue(file.setLastModified(1_000_000L * (i + 1)));
		}
		File[] files = Log.listFiles(folder, 2);
		assertEquals(2, files.length);
		assertEquals("run2.log", files[0].getName());
		assertEquals("run1.log", files[1].getName());
		assertEquals(0, Log.listFiles(null, 1).length);
	}
}
