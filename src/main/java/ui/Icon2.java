package ui;

import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * An icon of a widget button: the image as a paint anchored at the button's corner, so the button fills its square
 * with it.
 */
public class Icon2 extends TexturePaint {

	private final int size;

	public Icon2(BufferedImage image, int size) {
		super(image, new Rectangle2D.Double(0, 0, size, size));
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
