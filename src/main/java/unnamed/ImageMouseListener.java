package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Takes a click on the panorama of the scan form as the heading of the scan: the place across the
 * image's width gives the angle, a full turn from the left to the right edge.
 */
class ImageMouseListener extends MouseAdapter {

	final FormPanel owner;
	private final BufferedImage image;

	ImageMouseListener(FormPanel owner, BufferedImage image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int width = e.getComponent().getWidth();
		if (width <= 0 || image == null) {
			return;
		}
		owner.angle = 2.0 * Math.PI * e.getX() / width;
		if (owner.imageItem != null) {
			owner.imageItem.setPosition(new geometry.PointPosition((int) ((long) e.getX() * image.getWidth() / width),
					image.getHeight() / 2));
		}
		owner.validateInputs();
		owner.repaint();
	}
}
