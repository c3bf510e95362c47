package app.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The pixel layout an image is requested in.
 */
public enum ColorModel {
	/** any layout: images are kept as they are read */
	ANY(BufferedImage.TYPE_INT_ARGB),
	/** one 16 bit gray channel, for depth images */
	DEPTH(BufferedImage.TYPE_USHORT_GRAY);

	private final int imageType;

	ColorModel(int imageType) {
		this.imageType = imageType;
	}

	/** The BufferedImage type of a new image in this layout. */
	public int imageType() {
		return imageType;
	}

	/** The image in this layout: the same image when it already is, else a converted copy. */
	public BufferedImage convert(BufferedImage image) {
		if (this == ANY || image == null || image.getType() == imageType) {
			return image;
		}
		BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), imageType);
		Graphics2D g = converted.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return converted;
	}
}
