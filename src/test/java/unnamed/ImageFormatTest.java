package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;

public class ImageFormatTest {

	@Test
	public void formatsAreFoundByExtensionWhateverItsCaseOrSpelling() {
		assertSame(ImageFormat.JPG, ImageFormat.fromName("PICTURE.JPEG"));
		assertSame(ImageFormat.PNG, ImageFormat.of(new FileExtension("a.png")));
		assertSame(ImageFormat.UNKNOWN, ImageFormat.detect(Paths.get("notes.txt")));
		assertSame(ImageFormat.UNKNOWN, ImageFormat.of(null));
		assertTrue(ImageFormat.MYJ.isLossy());
		assertFalse(ImageFormat.PNG.isLossy());
	}

	@Test
	public void extensionsReplaceOrAppendToFileNames() {
		assertEquals(Paths.get("dir", "scan.jpg"), ImageFormat.JPG.resolve(Paths.get("dir", "scan.png"), false));
		assertEquals(Paths.get("dir", "scan.png.jpg"), ImageFormat.JPG.resolve(Paths.get("dir", "scan.png"), true));
		assertEquals("snapshot1.png", "snapshot1" + ImageFormat.PNG.getExtension());
		assertEquals("archive.tar", ContentType.baseName("archive.tar.gz"));
		assertEquals("dir.d" + File.separator + "file", ContentType.baseName("dir.d" + File.separator + "file"));
	}

	@Test
	public void theChooserFilterAcceptsFoldersAndItsExtensionsOnly() {
		ExtensionFileFilter filter = ImageFormat.PNG.getFilter();
		assertTrue(filter.accept(new File("A.PNG")));
		assertFalse(filter.accept(new File("a.jpg")));
		assertTrue(new ExtensionFileFilter("all", new FileExtension((String) null)).accept(new File("a.jpg")));
	}
}
