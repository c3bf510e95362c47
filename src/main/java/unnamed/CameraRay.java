package unnamed;

import geometry.GridPoint;
import geometry.Point2;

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
}
