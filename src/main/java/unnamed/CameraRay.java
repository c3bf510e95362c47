package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

import geometry.GridPoint;
import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.TraceResult;
import geometry.Transform;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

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

	/**
	 * The unit direction (z up) of the ray through the position (x along the width, y down the height)
	 * of a width x height equirectangular image, the inverse of {@link #project}, into {@code direction}.
	 */
	public static void compute(double x, double y, int width, int height, Plane direction) {
		double azimuth = (x / width - 0.5) * 2 * Math.PI;
		double elevation = (0.5 - y / height) * Math.PI;
		double horizontal = Math.cos(elevation);
		direction.set((float) (horizontal * Math.cos(azimuth)), (float) (horizontal * Math.sin(azimuth)), (float) Math.sin(elevation));
	}

	/** The azimuth (x) and elevation (y), in radians, under which the camera sees the world point. */
	private static Point2 anglesOf(Point3 point, Transform toCamera) {
		Point3 local = new Point3(point);
		if (toCamera != null) {
			toCamera.transform(local);
		}
		return new Point2(Math.atan2(local.y, local.x), Math.atan2(local.z, Math.hypot(local.x, local.y)));
	}

	/** The world-to-camera transform: the given inverse, else the inverse of the camera's pose. */
	private static Transform toCamera(Transform pose, Transform inverse) {
		if (inverse != null || pose == null) {
			return inverse;
		}
		Transform result = new Transform(pose);
		result.invert();
		return result;
	}

	/**
	 * The pixels of a width x height panorama, taken by the camera at {@code pose} ({@code inverse} its
	 * inverse), that the world points land on: x the leftmost column, y the top row, z the rightmost
	 * column and w the bottom row.
	 */
	public static TraceResult trace(int width, int height, Transform pose, Transform inverse, List<Point3> points) {
		Transform world = toCamera(pose, inverse);
		double left = Double.POSITIVE_INFINITY, top = Double.POSITIVE_INFINITY;
		double right = Double.NEGATIVE_INFINITY, bottom = Double.NEGATIVE_INFINITY;
		for (Point3 point : points) {
			GridPoint pixel = toGrid(anglesOf(point, world), width, height);
			left = Math.min(left, pixel.x);
			right = Math.max(right, pixel.x);
			top = Math.min(top, pixel.y);
			bottom = Math.max(bottom, pixel.y);
		}
		return new TraceResult(left, top, right, bottom);
	}

	/**
	 * How the camera at {@code pose} ({@code inverse} its inverse) sees the segment from {@code start}
	 * to {@code end} in a width x height panorama: "globalAngles" the azimuth and elevation of both
	 * ends, "alpha" and "beta" the azimuth and elevation the segment spans, "origin" the end nearer the
	 * camera, and "trackPoints" the angles of points along the segment, about one a pixel across.
	 */
	public static PropertyMap trace(int width, int height, Transform pose, Transform inverse, Point3 start, Point3 end) {
		Transform world = toCamera(pose, inverse);
		Point2[] ends = { anglesOf(start, world), anglesOf(end, world) };
		double alpha = Math.IEEEremainder(ends[1].x - ends[0].x, 2 * Math.PI);
		double beta = ends[1].y - ends[0].y;
		Point3 camera = new Point3();
		if (pose != null) {
			pose.transform(camera);
		}
		int steps = Math.max(1, (int) Math.ceil(Math.abs(alpha) / (2 * Math.PI) * width));
		ArrayList<Point2> track = new ArrayList<>();
		for (int i = 0; i <= steps; i++) {
			double t = (double) i / steps;
			Point3 along = new Point3(start.x + t * (end.x - start.x), start.y + t * (end.y - start.y), start.z + t * (end.z - start.z));
			track.add(anglesOf(along, world));
		}
		PropertyMap result = new PropertyMap();
		result.put("globalAngles", ends);
		result.put("alpha", alpha);
		result.put("beta", beta);
		result.put("origin", start.distance(camera) <= end.distance(camera) ? start : end);
		result.put("trackPoints", track);
		return result;
	}
}
