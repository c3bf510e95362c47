package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ImageLoaderTest {

	private static final String SQUARE = "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'>"
			+ "<rect x='0' y='0' width='5' height='10' fill='#0000ff'/></svg>";

	@Test
	public void svgIsRenderedAtTheSizeAndTinted() throws Exception {
		File file = File.createTempFile("icon", ".svg");
		file.deleteOnExit();
		Files.writeString(file.toPath(), SQUARE);

		BufferedImage image = ImageLoader.renderUrl(file.toURI().toURL(), 20, 20, Color.RED, null);
		assertEquals(20, image.getWidth());
		assertEquals(0xFFFF0000, image.getRGB(2, 10));
		assertEquals(0, image.getRGB(17, 10) >>> 24);

		BufferedImage filled = ImageLoader.renderUrl(file.toURI().toURL(), 20, 20, null, "#00ff00");
		assertEquals(0xFF0000FF, filled.getRGB(2, 10));
		assertEquals(0xFF00FF00, filled.getRGB(17, 10));
	}

	@Test
	public void unreadableSourceGivesNoImage() throws Exception {
		File file = File.createTempFile("broken", ".svg");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "not svg");
		assertNull(ImageLoader.renderUrl(file.toURI().toURL(), 8));
		assertNull(ImageLoader.renderUrl(null, 8));
	}
}
