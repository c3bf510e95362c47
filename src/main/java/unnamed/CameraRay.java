package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

import geometry.GridPoint;
import geometry.Point2;
import geometry.Vector3;

/**
 * The ray of a panorama camera: where a direction lands in an equirectangular image.
 */
public final class CameraRay {

	private CameraRay() {
	}

	/**
	 * The pixel position (x along the width, y down the height) at which the direction (x, y, z),
	 * z up, lands in a width x height equirectangular image.
	 */
	public static Point2 project(float x, float y, float z, int width, int height) {
		double azimuth = Math.atan2(y, x);
		double elevation = Math.atan2(z, Math.hypot(x, y));
		return new Point2((azimuth / (2 * Math.PI) + 0.5) * width, (0.5 - elevation / Math.PI) * height);
	}

	/**
	 * The pixel of an image imageWidth wide that spans fov degrees across, turned by heading
	 * degrees, which the ray through pixel (x, y) of an equirectangular panorama width wide sees.
	 */
	public static GridPoint rayPoint(int x, int y, int heading, int width, int fov, int imageWidth) {
		double pixelsPerDegree = (double) imageWidth / fov;
		double azimuth = x * 360.0 / width - heading;
		double elevation = y * 360.0 / width;
		int column = (int) Math.floorMod((long) Math.floor(azimuth * pixelsPerDegree), (long) imageWidth);
		return new GridPoint(column, (int) (elevation * pixelsPerDegree));
	}

	/**
	 * The pixel at which the direction of the azimuth (x, radians) and elevation (y, radians) lands in
	 * a width x height equirectangular image, as {@link #project} places it.
	 */
	public static GridPoint toGrid(Point2 angles, int width, int height) {
		double column = (angles.x / (2 * Math.PI) + 0.5) * width;
		double row = (0.5 - angles.y / Math.PI) * height;
		return new GridPoint((int) Math.floorMod((long) Math.floor(column), (long) width),
				(int) Math.max(0, Math.min(height - 1, Math.floor(row))));
	}

	/**
	 * The mean color of the pixels of the equirectangular image around where the direction (z up)
	 * lands, in a square of {@code window} pixels; {@code fallback} without an image.
	 */
	public static Color sample(Vector3 direction, BufferedImage image, int window, Color fallback) {
		if (image == null) {
			return fallback;
		}
		Point2 at = project((float) direction.x, (float) direction.y, (float) direction.z, image.getWidth(), image.getHeight());
		int half = Math.max(1, window) / 2;
		long r = 0, g = 0, b = 0, n = 0;
		for (int dy = -half; dy <= half; dy++) {
			int y = (int) at.y + dy;
			if (y < 0 || y >= image.getHeight()) {
				continue;
			}
			for (int dx = -half; dx <= half; dx++) {
				int x = Math.floorMod((int) at.x + dx, image.getWidth());
				int rgb = image.getRGB(x, y);
				r += (rgb >> 16) & 0xFF;
				g += (rgb >> 8) & 0xFF;
				b += rgb & 0xFF;
				n++;
			}
		}
		return n == 0 ? fallback : new Color((int) (r / n), (int) (g / n), (int) (b / n));
	}
}
