package unnamed;

import app.image.FormatVersion;
import app.image.PointType;

/**
 * The level of a panorama pyramid that suits a point: level 0 holds {@link #BASE_WIDTH} pixels
 * around the horizon and each further level doubles them.
 */
public class LevelEstimator {

	/** The pixels around the horizon at level 0. */
	public static final int BASE_WIDTH = 512;

	private final double angle;

	/** An estimator for points of the given angular size (radians) in images of the given format. */
	public LevelEstimator(FormatVersion version, double angle) {
		this.angle = angle;
	}

	/** The first level whose pixels are no wider than the angle (radians). */
	static int levelFor(double angle) {
		if (!(angle > 0)) {
			return 0;
		}
		double pixels = 2 * Math.PI / angle;
		return Math.max(0, (int) Math.ceil(Math.log(pixels / BASE_WIDTH) / Math.log(2)));
	}

	/** The number of levels, from level 0, that the pyramid needs to resolve the angle. */
	public int count() {
		return levelFor(angle) + 1;
	}

	/**
	 * The level for a point at the relative image position (u, v); pixels widen towards the poles
	 * (by 1 / cos of the latitude), so fewer levels suit them. A NOPOINT has level 0.
	 */
	public int estimate(double u, double v, FormatVersion format, PointType type) {
		if (type == PointType.NOPOINT) {
			return 0;
		}
		double cos = Math.max(1e-6, Math.cos(Math.PI * (0.5 - v)));
		return levelFor(angle / cos);
	}

	/**
	 * The level of a point at the given distance that lands at pixel (x, y) of a width x height
	 * equirectangular image: the level whose pixels there span at most one unit of the format
	 * (a millimetre for depth images, one gray level otherwise).
	 */
	public static int computeLevel(FormatVersion version, double distance, double x, double y, int width, int height) {
		if (!(distance > 0) || width <= 0 || height <= 0) {
			return 0;
		}
		double unit = version.hasAlpha() ? 0.001 : 1.0;
		double cos = Math.max(1e-6, Math.cos(Math.PI * (0.5 - y / height)));
		return levelFor(unit / distance / cos);
	}
}
