package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileValidatorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void checksPlainFilesAndArchives() throws IOException {
		assertFalse(FileValidator.isValid(new File(folder.getRoot(), "missing.rvm").getPath()));

		File plain = folder.newFile("model.obj");
		Files.write(plain.toPath(), "v 0 0 0".getBytes(StandardCharsets.UTF_8));
		assertTrue(FileValidator.isValid(plain.getPath()));

		File archive = folder.newFile("model.msz");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			zip.putNextEntry(new ZipEntry("model.xml"));
			zip.write(1);
			zip.closeEntry();
		}
		assertTrue(FileValidator.isValid(archive.getPath()));
	}

	@Test(expected = IOException.class)
	public void brokenArchiveIsAnError() throws IOException {
		File broken = folder.newFile("broken.msz");
		Files.write(broken.toPath(), "PK not an archive".getBytes(StandardCharsets.UTF_8));
		FileValidator.isValid(broken.getPath());
	}
}
