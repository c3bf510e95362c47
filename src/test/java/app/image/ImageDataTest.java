package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageDataTest {

	@Test
	public void depthsRoundTripThroughTheImageAndMissingPixelsReadZero() {
		ImageData data = ImageData.fromImage(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), FormatVersion.FORMAT_V1);
		data.setValue(1, 1, 12.345);
		assertEquals(12.345, data.valueAt(1, 1), 1e-9);
		assertEquals(0.0, data.valueAt(0, 0), 0.0);
		assertNull(ImageData.of(null, FormatVersion.FORMAT_V1));
	}

	@Test
	public void aPlottedPointKeepsTheNearestDistanceOfItsDirection() {
		ImageData data = ImageData.of(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), FormatVersion.FORMAT_V1);
		data.addPoint(-5, 0, 0, null);
		data.addPoint(-2, 0, 0, null);
		data.addPoint(-9, 0, 0, null);
		// azimuth pi (the -x axis) is the last column, the horizon the middle row
		assertEquals(2.0, data.valueAt(7, 2), 1e-9);
	}

	@Test
	public void scalingKeepsTheAspectAndTakesTheNearestDepthOfTheCoveredPixels() {
		ImageData data = ImageData.of(new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB), FormatVersion.FORMAT_V1);
		data.setValue(0, 0, 3.0);
		data.setValue(1, 0, 2.0);
		data.setValue(1, 1, 4.0);
		ImageData nearest = ImageData.scale(data, 2, true);
		assertEquals(2, nearest.width());
		assertEquals(1, nearest.height());
		assertEquals(2.0, nearest.valueAt(0, 0), 1e-9);
		assertEquals(0.0, nearest.valueAt(1, 0), 0.0);
		assertEquals(4.0, ImageData.scale(data, 2, false).valueAt(0, 0), 1e-9);
	}
}
