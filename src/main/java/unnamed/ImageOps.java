package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import app.image.ColorModel;

/**
 * Reading, writing and simple operations on images.
 */
public class ImageOps {

	/** The array that holds the image's pixels: byte[], short[] or int[] by the image type. */
	public static Object getDataArray(BufferedImage image) {
		java.awt.image.DataBuffer buffer = image.getRaster().getDataBuffer();
		if (buffer instanceof java.awt.image.DataBufferByte) {
			return ((java.awt.image.DataBufferByte) buffer).getData();
		}
		if (buffer instanceof java.awt.image.DataBufferUShort) {
			return ((java.awt.image.DataBufferUShort) buffer).getData();
		}
		if (buffer instanceof java.awt.image.DataBufferInt) {
			return ((java.awt.image.DataBufferInt) buffer).getData();
		}
		throw new IllegalArgumentException(buffer.getClass().getName());
	}

	/** The pixels of the image as the raster transfers them (one array for all, row by row), also for a part of a larger image. */
	public static Object dataElements(BufferedImage image) {
		return image.getRaster().getDataElements(image.getRaster().getMinX(), image.getRaster().getMinY(), image.getWidth(), image.getHeight(), null);
	}

	/** The byte of a packed pixel at the given bit position, 0 to 255. */
	public static int getShiftedByte(int pixel, int shift) {
		return (pixel >>> shift) & 0xff;
	}

	/** A channel of a packed ARGB pixel, 0 to 255. */
	public static int getChannel(int argb, ColorChannel channel) {
		return getShiftedByte(argb, channel.shift);
	}

	/** The packed pixel with one channel set to the value, 0 to 255. */
	public static int withChannel(int argb, ColorChannel channel, int value) {
		return argb & ~(0xff << channel.shift) | (value & 0xff) << channel.shift;
	}

	/** A packed ARGB pixel of its four channels, each taken as 0 to 255 (bytes unsigned). */
	public static int packArgb(int alpha, int red, int green, int blue) {
		return (alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
	}

	/** The grey level, 0 to 255, of a colour given by its channels (0 to 255), weighted by luminance. */
	public static int rgbToIndex(int red, int green, int blue) {
		return (int) Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
	}

	/** The grey level, 0 to 255, of a packed RGB pixel, weighted by luminance. */
	public static int toByte(int rgb) {
		return rgbToIndex(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff);
	}

	/** A new ARGB image filled with one colour. */
	public static BufferedImage createImage(int argb, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, argb);
			}
		}
		return image;
	}

	/** The part of the image at x, y of the given size; shares the pixels with the image. */
	/** A heat map colour: blue at 0, through green at 1, to red at 2 and above. */
	public static Color colorFor(float value) {
		float v = Math.max(0f, Math.min(2f, value));
		return Color.getHSBColor((2f - v) / 3f, 1f, 1f);
	}

	/**
	 * The point a pixel of a height map stands for: the pixel's centre and its grey value (first band), in pixels
	 * times the scale. Null outside the image, where the mask (when given) is transparent, or where the pixel holds
	 * no height (zero).
	 */
	public static geometry.Point3 samplePoint(BufferedImage image, BufferedImage mask, double scale, int x, int y) {
		if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
			return null;
		}
		if (mask != null && (mask.getRGB(x, y) >>> 24) == 0) {
			return null;
		}
		int value = image.getRaster().getSample(x, y, 0);
		if (value == 0) {
			return null;
		}
		return new geometry.Point3((x + 0.5) * scale, (y + 0.5) * scale, value * scale);
	}

	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		return image.getSubimage(x, y, width, height);
	}

	/** A copy of the image with its own pixels. */
	public static BufferedImage copy(BufferedImage image) {
		BufferedImage copy = new BufferedImage(image.getColorModel(), image.copyData(null),
				image.isAlphaPremultiplied(), null);
		return copy;
	}

	/** The image as an ARGB image. */
	public static BufferedImage convert(BufferedImage image) {
		return toType(image, BufferedImage.TYPE_INT_ARGB);
	}

	private static BufferedImage toType(BufferedImage image, int type) {
		if (image.getType() == type) {
			return image;
		}
		BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), type);
		Graphics2D g = converted.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return converted;
	}

	/** The image scaled to the given size, with bilinear filtering. */
	public static BufferedImage scale(BufferedImage image, int width, int height) {
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
		BufferedImage scaled = new BufferedImage(Math.max(1, width), Math.max(1, height), type);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
		g.dispose();
		return scaled;
	}

	/**
	 * Scales with the given java.awt.Image scaling hints (e.g. Image.SCALE_SMOOTH).
	 */
	public static BufferedImage scale(BufferedImage image, int width, int height, int hints) {
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
		BufferedImage scaled = new BufferedImage(Math.max(1, width), Math.max(1, height), type);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image.getScaledInstance(scaled.getWidth(), scaled.getHeight(), hints), 0, 0, null);
		g.dispose();
		return scaled;
	}

	public static BufferedImage read(File file) throws IOException {
		return ImageIO.read(file);
	}

	public static BufferedImage read(URL url) throws IOException {
		return ImageIO.read(url);
	}

	public static BufferedImage read(String path) throws IOException {
		return read(new File(path));
	}

	/** The image at the URL, or null when there is none or it can't be read. */
	public static BufferedImage readImage(URL url) {
		try {
			return url != null ? read(url) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads an image from a stream in the given layout.
	 *
	 * @param cached true to keep the decoder's cache in memory instead of a temporary file
	 */
	public static BufferedImage read(InputStream in, ImageFormat format, ColorModel model, boolean cached)
			throws IOException {
		boolean useCache = ImageIO.getUseCache();
		try {
			ImageIO.setUseCache(!cached && useCache);
			BufferedImage image = ImageIO.read(in);
			return image == null ? null : model.convert(image);
		} finally {
			ImageIO.setUseCache(useCache);
		}
	}

	/** The largest size of the image's proportions that fits in the bounds. */
	public static Dimension fit(int width, int height, Dimension bounds) {
		if (width <= 0 || height <= 0) {
			return new Dimension(0, 0);
		}
		double scale = Math.min(bounds.width / (double) width, bounds.height / (double) height);
		return new Dimension((int) Math.round(width * scale), (int) Math.round(height * scale));
	}

	/** The alpha (0 transparent .. 255 opaque) of the colour. */
	public static int getAlpha(Color color) {
		return color.getAlpha();
	}

	/** The image drawn over white, without its alpha channel, as formats without alpha (JPEG) store it. */
	public static BufferedImage flattenAlpha(BufferedImage image) {
		if (!image.getColorModel().hasAlpha()) {
			return image;
		}
		BufferedImage flat = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = flat.createGraphics();
		try {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.drawImage(image, 0, 0, null);
		} finally {
			g.dispose();
		}
		return flat;
	}

	/**
	 * The image in shades of gray; with {@code keepAlpha} a transparent image keeps its alpha channel,
	 * else it is drawn as it is into a gray image.
	 */
	public static BufferedImage toGrayscale(BufferedImage image, boolean keepAlpha) {
		if (keepAlpha && image.getColorModel().hasAlpha()) {
			BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					int argb = image.getRGB(x, y);
					int level = (int) Math.round(0.299 * ((argb >> 16) & 0xFF) + 0.587 * ((argb >> 8) & 0xFF) + 0.114 * (argb & 0xFF));
					gray.setRGB(x, y, (argb & 0xFF000000) | level << 16 | level << 8 | level);
				}
			}
			return gray;
		}
		BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		java.awt.Graphics2D g = gray.createGraphics();
		try {
			g.drawImage(image, 0, 0, null);
		} finally {
			g.dispose();
		}
		return gray;
	}

	/**
	 * The image with each channel reduced to {@code steps + 1} levels; with {@code gray} it is turned
	 * gray first. The alpha channel is kept.
	 */
	public static BufferedImage posterize(BufferedImage image, int steps, boolean gray) {
		BufferedImage source = gray ? toGrayscale(image, true) : image;
		int levels = Math.max(1, steps);
		BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < source.getHeight(); y++) {
			for (int x = 0; x < source.getWidth(); x++) {
				int argb = source.getRGB(x, y);
				int r = quantize((argb >> 16) & 0xFF, levels);
				int g = quantize((argb >> 8) & 0xFF, levels);
				int b = quantize(argb & 0xFF, levels);
				result.setRGB(x, y, (argb & 0xFF000000) | r << 16 | g << 8 | b);
			}
		}
		return result;
	}

	private static int quantize(int value, int levels) {
		return Math.round(Math.round(value * levels / 255f) * 255f / levels);
	}

	/**
	 * Stretches the brightness window {@code [window[0], window[1]]} (0 to 255) of the image over the
	 * whole range, in place: darker pixels become black, brighter ones white.
	 */
	public static void applyMask(BufferedImage image, int[] window) {
		int low = window[0];
		int span = Math.max(1, window[1] - window[0]);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				int r = stretch((argb >> 16) & 0xFF, low, span);
				int g = stretch((argb >> 8) & 0xFF, low, span);
				int b = stretch(argb & 0xFF, low, span);
				image.setRGB(x, y, (argb & 0xFF000000) | r << 16 | g << 8 | b);
			}
		}
	}

	private static int stretch(int value, int low, int span) {
		return Math.max(0, Math.min(255, (value - low) * 255 / span));
	}

	/**
	 * A panorama scaled into {@code width} by {@code height} pixels less {@code padding} columns at each
	 * side, which repeat the panorama's opposite edge (it wraps around).
	 */
	public static BufferedImage resample(BufferedImage image, int width, int height, int padding) {
		int inner = width - 2 * padding;
		BufferedImage scaled = scale(image, inner, height);
		if (padding <= 0) {
			return scaled;
		}
		BufferedImage padded = new BufferedImage(width, height, scaled.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : scaled.getType());
		Graphics2D g = padded.createGraphics();
		try {
			g.drawImage(scaled, padding, 0, null);
			g.drawImage(scaled.getSubimage(inner - padding, 0, padding, height), 0, 0, null);
			g.drawImage(scaled.getSubimage(0, 0, padding, height), padding + inner, 0, null);
		} finally {
			g.dispose();
		}
		return padded;
	}

	/**
	 * Writes a PNG image of the ids of the pixels (row by row), each id in a color of its own and 0 in
	 * black, or clear when {@code transparent} is set; each pixel is drawn {@code scale} times as large.
	 *
	 * @return whether the image was written
	 */
	public static boolean writeIndexImage(int[] ids, int scale, int width, int height, Path folder, String name, boolean transparent) {
		int factor = Math.max(1, scale);
		BufferedImage image = new BufferedImage(width * factor, height * factor, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int id = ids[y * width + x];
				int argb = id == 0 ? (transparent ? 0 : 0xFF000000) : 0xFF000000 | Color.HSBtoRGB((id * 0.618034f) % 1f, 0.8f, 1f);
				for (int dy = 0; dy < factor; dy++) {
					for (int dx = 0; dx < factor; dx++) {
						image.setRGB(x * factor + dx, y * factor + dy, argb);
					}
				}
			}
		}
		return write(image, folder.resolve(ImageFormat.PNG.applyTo(name, false)), ImageFormat.PNG);
	}

	/** The image scaled to the size; a side of 0 follows the other side in the image's proportions. */
	public static BufferedImage resize(BufferedImage image, Dimension size) {
		int width = size.width;
		int height = size.height;
		if (width <= 0 && height <= 0) {
			return image;
		}
		if (width <= 0) {
			width = Math.max(1, (int) Math.round((double) image.getWidth() * height / image.getHeight()));
		} else if (height <= 0) {
			height = Math.max(1, (int) Math.round((double) image.getHeight() * width / image.getWidth()));
		}
		return scale(image, width, height);
	}

	/** The name a downscaled copy of a lossy image is stored under: the file name with the JPEG extension. */
	public static String withSuffix(String fileName) {
		return ImageFormat.JPG.applyTo(fileName, true);
	}

	/** The size of the image in the file, read from its header; 0 x 0 when it can not be read. */
	public static Dimension readDimension(File file) {
		try {
			return readSize(java.nio.file.Files.newInputStream(file.toPath()), null);
		} catch (IOException e) {
			return new Dimension();
		}
	}

	/** The size of the image in the stream, read from its header; 0 x 0 when no reader knows it. */
	public static Dimension readSize(InputStream in, ImageFormat format) throws IOException {
		try (ImageInputStream stream = ImageIO.createImageInputStream(in)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
			if (!readers.hasNext()) {
				return new Dimension();
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(stream);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				reader.dispose();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the image in the given format; JPEG gets no alpha channel.
	 *
	 * @return true when a writer wrote it
	 */
	public static boolean write(BufferedImage image, File file, ImageFormat format) {
		BufferedImage out = image;
		if (format.isLossy() && image.getColorModel().hasAlpha()) {
			out = toType(image, BufferedImage.TYPE_INT_RGB);
		}
		try {
			return ImageIO.write(out, format.writerName(), file);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean write(BufferedImage image, String fileName, ImageFormat format) {
		return write(image, new File(fileName), format);
	}

	public static boolean write(BufferedImage image, Path path, ImageFormat format) {
		return write(image, path.toFile(), format);
	}

	public static boolean writeImage(BufferedImage image, File file, ImageFormat format) {
		return write(image, file, format);
	}

	public static boolean save(BufferedImage image, String fileName, ImageFormat format) {
		return write(image, new File(fileName), format);
	}

	/** Reads an image packaged with the program, else a file of that name; null when there is none. */
	public static BufferedImage load(String name) {
		try {
			URL url = ClassLoader.getSystemResource(name);
			return url != null ? ImageIO.read(url) : ImageIO.read(new File(name));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	/** Writes the image as a PNG file of the given name. */
	public static boolean save(BufferedImage image, String fileName) {
		String name = fileName.toLowerCase().endsWith(ImageFormat.PNG.getDottedExtension()) ? fileName
				: fileName + ImageFormat.PNG.getDottedExtension();
		return write(image, new File(name), ImageFormat.PNG);
	}
}
