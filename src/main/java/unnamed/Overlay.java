package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Paints over the image of an {@link ImageCanvas}, beneath its items.
 */
public interface Overlay {

	/**
	 * @param view the transform from image to screen coordinates
	 */
	void draw(Graphics2D g, AffineTransform view);
}
