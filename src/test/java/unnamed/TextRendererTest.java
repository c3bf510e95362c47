package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.junit.Test;

public class TextRendererTest {

	/** Scene to pixels: x and y scaled by 10 and moved by 50, divided by the depth z. */
	private static Matrix4d perspective() {
		return new Matrix4d(10, 0, 50, 0, 0, 10, 50, 0, 0, 0, 1, 0, 0, 0, 1, 0);
	}

	@Test
	public void markerIsFilledAtTheProjectedPointOnly() {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		TextRenderer.drawPoint(new Point3d(2, 1, 2), 6, perspective(), g, Color.GREEN, null, true, false, null);
		TextRenderer.drawPoint(new Point3d(0, 0, -1), 6, perspective(), g, Color.RED, null, true, false, null);
		g.dispose();
		assertEquals(Color.GREEN.getRGB(), image.getRGB(60, 55));
		// without the eye check the point behind it would land on (50, 50)
		assertEquals(0, image.getRGB(50, 50));
	}
}
