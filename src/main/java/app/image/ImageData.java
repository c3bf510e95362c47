package app.image;

import java.awt.image.BufferedImage;
import java.util.Objects;

import annotations.NotNull2;
import annotations.Nullable;

/**
 * A depth image: an equirectangular panorama whose pixels hold distances from its centre,
 * stored in a BufferedImage as its {@link FormatVersion} encodes them.
 */
public class ImageData {
	@NotNull2 protected final BufferedImage image;
	@NotNull2 protected final FormatVersion version;
	/** true for a private copy of the pixels */
	protected boolean mutable;

	protected ImageData(@NotNull2 BufferedImage image, @NotNull2 FormatVersion version) {
		this.image = Objects.requireNonNull(image);
		this.version = Objects.requireNonNull(version);
	}

	/** A copy of the other image's pixels. */
	protected ImageData(@NotNull2 ImageData that) {
		this(copyPixels(that.image), that.version);
	}

	/** The depth image backed by the given image; null when there is no image. */
	public static @Nullable ImageData of(@Nullable BufferedImage image, @NotNull2 FormatVersion version) {
		return image == null ? null : new ImageData(image, version);
	}

	public static @Nullable ImageData fromImage(@Nullable BufferedImage image, @NotNull2 FormatVersion version) {
		return of(image, version);
	}

	public static @Nullable ImageData fromImage(@Nullable BufferedImage image) {
		return of(image, ImageEncoder.defaultVersion);
	}

	public static @Nullable ImageData create(@Nullable BufferedImage image, @NotNull2 FormatVersion version) {
		return of(image, version);
	}

	private static BufferedImage copyPixels(BufferedImage src) {
		BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		copy.getGraphics().drawImage(src, 0, 0, null);
		return copy;
	}

	public int width() {
		return image.getWidth();
	}

	public int height() {
		return image.getHeight();
	}

	public int getWidth() {
		return width();
	}

	public int getHeight() {
		return height();
	}

	public FormatVersion getVersion() {
		return version;
	}

	public boolean isMutable() {
		return mutable;
	}

	/** The distance at pixel x, y; 0 where there is none. */
	public double valueAt(int x, int y) {
		return version.decode(image.getRGB(x, y));
	}

	public double getDepth(int x, int y) {
		return valueAt(x, y);
	}

	public void setValue(int x, int y, double value) {
		image.setRGB(x, y, version.encode(value));
	}

	/**
	 * Plots a point given relative to the panorama's centre (z up): it sets the pixel of its direction
	 * to its distance unless that pixel holds a nearer one.
	 */
	public void addPoint(double x, double y, double z, @Nullable PointType type) {
		double distance = Math.sqrt(x * x + y * y + z * z);
		if (distance <= 0.0) {
			return;
		}
		double azimuth = Math.atan2(y, x);
		double elevation = Math.atan2(z, Math.hypot(x, y));
		int column = (int) ((azimuth + Math.PI) / (2 * Math.PI) * width());
		int row = (int) ((Math.PI / 2 - elevation) / Math.PI * height());
		column = Math.min(width() - 1, Math.max(0, column));
		row = Math.min(height() - 1, Math.max(0, row));
		double old = valueAt(column, row);
		if (old == 0.0 || distance < old) {
			setValue(column, row, distance);
		}
	}

	/**
	 * A copy scaled to the given width, keeping the aspect ratio. Each new pixel takes the value at
	 * its centre, or with nearest set the nearest value of the pixels it covers.
	 */
	public static ImageData scale(@NotNull2 ImageData src, int width, boolean nearest) {
		int height = Math.max(1, (int) Math.round((double) width * src.height() / src.width()));
		ImageData dst = new ImageData(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), src.version);
		dst.mutable = true;
		double sx = (double) src.width() / width, sy = (double) src.height() / height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double value;
				if (nearest) {
					value = 0.0;
					int x1 = Math.max((int) (x * sx) + 1, (int) Math.ceil((x + 1) * sx));
					int y1 = Math.max((int) (y * sy) + 1, (int) Math.ceil((y + 1) * sy));
					for (int j = (int) (y * sy); j < Math.min(y1, src.height()); j++) {
						for (int i = (int) (x * sx); i < Math.min(x1, src.width()); i++) {
							double v = src.valueAt(i, j);
							if (v != 0.0 && (value == 0.0 || v < value)) {
								value = v;
							}
						}
					}
				} else {
					value = src.valueAt(Math.min(src.width() - 1, (int) ((x + 0.5) * sx)),
							Math.min(src.height() - 1, (int) ((y + 0.5) * sy)));
				}
				dst.setValue(x, y, value);
			}
		}
		return dst;
	}

	public ImageData scaled(int width, boolean nearest) {
		return scale(this, width, nearest);
	}

	public ImageData resize(int width, boolean nearest) {
		return scale(this, width, nearest);
	}

	/** The image the values are stored in. */
	public BufferedImage toBufferedImage() {
		return image;
	}

	public BufferedImage toImage() {
		return image;
	}

	public BufferedImage getImage() {
		return image;
	}
}
