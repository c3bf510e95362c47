package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import geometry.Transform;

/**
 * Writes the images of a rendered panorama buffer: the colour image (the colours of the pixels the
 * render hit, the others transparent) and the grey image of their intensities, as PNG files.
 */
public class ImageWriter {

	/**
	 * Writes the images of the buffer into the directory as {@code name}.png (colour) and
	 * {@code name}_gray.png (grey). The columns are turned by {@code turn} pixels plus the heading
	 * (degrees) and {@code offsetX} (a share of the width), the rows moved by {@code offsetY} (a share of
	 * the height); with {@code mirror} the image is flipped left to right. The buffer's rows start at
	 * {@code startAngle} radians of elevation with {@code scale} pixels a degree, as its render made
	 * them; the transform, the pose it was rendered from, is not applied again. An existing file is
	 * kept unless {@code overwrite} is set. The progress hears the share of rows written; the
	 * listener, when there is one, each file written.
	 *
	 * @return whether all the images asked for were written
	 */
	public static boolean writeImage(DoubleConsumer progress, double offsetX, double offsetY, Transform transform, float heading,
			PixelBuffer buffer, int scale, double startAngle, Path directory, String name, Boolean mirror, int turn, boolean color,
			boolean gray, int alpha, boolean overwrite, Consumer<Path> written) {
		int width = buffer.width;
		int height = buffer.height;
		int shiftX = turn + (int) Math.round(heading / 360.0 * width + offsetX * width);
		int shiftY = (int) Math.round(offsetY * height);
		BufferedImage colorImage = color ? new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB) : null;
		BufferedImage grayImage = gray ? new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY) : null;
		for (int y = 0; y < height; y++) {
			int row = Math.floorMod(y + shiftY, height);
			for (int x = 0; x < width; x++) {
				int column = Math.floorMod(x + shiftX, width);
				if (Boolean.TRUE.equals(mirror)) {
					column = width - 1 - column;
				}
				int pixel = x + width * y;
				boolean hit = buffer.mask == null || buffer.mask[pixel];
				if (colorImage != null) {
					colorImage.setRGB(column, row, hit ? (alpha & 0xff) << 24 | (buffer.saturations[pixel] & 0xffffff) : 0);
				}
				if (grayImage != null) {
					int level = hit ? buffer.alphaBytes[pixel] & 0xff : 0;
					grayImage.setRGB(column, row, level << 16 | level << 8 | level);
				}
			}
			if (progress != null) {
				progress.accept((y + 1.0) / height);
			}
		}
		try {
			Files.createDirectories(directory);
		} catch (java.io.IOException e) {
			Log.logger.error(Log.format(e));
			return false;
		}
		boolean ok = write(colorImage, directory.resolve(name + ".png"), overwrite, written);
		return write(grayImage, directory.resolve(name + "_gray.png"), overwrite, written) && ok;
	}

	private static boolean write(BufferedImage image, Path file, boolean overwrite, Consumer<Path> written) {
		if (image == null || (!overwrite && Files.exists(file))) {
			return true;
		}
		boolean ok = ImageOps.write(image, file, ImageFormat.PNG);
		if (ok && written != null) {
			written.accept(file);
		}
		return ok;
	}
}
