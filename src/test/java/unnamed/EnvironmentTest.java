package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnvironmentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void filesAreListedByExtensionAndFoldersDeletedWithTheirContent() throws Exception {
		Path dir = tmp.getRoot().toPath().resolve("a");
		assertTrue(Environment.ensureDirectory(dir.resolve("b")));
		Files.writeString(dir.resolve("x.png"), "");
		Files.writeString(dir.resolve("b").resolve("y.PNG"), "");
		Files.writeString(dir.resolve("z.txt"), "");
		assertEquals(1, Environment.listFiles(dir.toFile(), ImageFormat.PNG, false).size());
		assertEquals(2, Environment.listFiles(dir.toFile(), ImageFormat.PNG, true).size());
		assertTrue(Environment.delete(dir, true));
		assertFalse(Files.exists(dir));
	}

	@Test
	public void aLockFileIsMadeOnceOnly() {
		File lock = new File(tmp.getRoot(), "lock");
		assertTrue(Environment.createFile(lock));
		assertFalse(Environment.createFile(lock));
	}
}
