package unnamed;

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
}
