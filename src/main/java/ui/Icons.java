package ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.Log;

/**
 * Loads the icons of the widget buttons and sets the paints of buttons and elements.
 */
public final class Icons {

	private Icons() {
	}

	/**
	 * The icon stored under the path (a file, else a resource of the program), scaled to {@code size} pixels; an
	 * empty icon when it cannot be read.
	 */
	public static Icon2 loadIcon(Path path, int size, Object owner) {
		BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Image image = null;
		try (InputStream in = Files.exists(path) ? Files.newInputStream(path)
				: Icons.class.getResourceAsStream("/" + path.toString().replace('\\', '/'))) {
			if (in != null) {
				image = ImageIO.read(in);
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		if (image == null) {
			Log.logger.warn("No icon at " + path);
		} else {
			Graphics2D g = icon.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, size, size, null);
			g.dispose();
		}
		return new Icon2(icon, size);
	}

	/** A paint that is {@code on} while the condition holds and {@code off} otherwise, asked anew at each paint. */
	public static Paint switchingPaint(Paint off, Paint on, BooleanSupplier condition) {
		return new Paint() {
			private Paint current() {
				return condition.getAsBoolean() ? on : off;
			}

			@Override
			public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
					AffineTransform xform, RenderingHints hints) {
				return current().createContext(cm, deviceBounds, userBounds, xform, hints);
			}

			@Override
			public int getTransparency() {
				return current().getTransparency();
			}
		};
	}

	public static void setNormalPaint(Button button, Paint paint) {
		button.setNormalPaint(paint);
	}

	public static void setPressedPaint(Button button, Paint paint) {
		button.setPressedPaint(paint);
	}

	public static void setColor(Element element, Color color) {
		element.setColor(color);
	}
}
