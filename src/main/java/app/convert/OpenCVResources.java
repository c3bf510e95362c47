package app.convert;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.ORB;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.jogamp.vecmath.Matrix3d;

import geometry.Transform;
import unnamed.Log;

/**
 * The OpenCV work of the stitching: feature detectors and matchers, the relative pose of a frame
 * to the best matching of a set of reference images, and the comparison of poses.
 */
public final class OpenCVResources {

	/** Lowe's ratio: a match is kept when it is clearly better than the second best. */
	private static final float RATIO = 0.75f;
	/** The largest distance (in the poses' units) at which two poses count as the same in a vote. */
	private static final double AGREEMENT = 1.0;

	private OpenCVResources() {
	}

	public static Feature2D createDetector(DetectorType type) {
		return type == DetectorType.ORB ? ORB.create() : SIFT.create();
	}

	/** A matcher for the descriptors of the detector: Hamming distance for binary ones, L2 otherwise. */
	public static DescriptorMatcher createMatcher(DetectorType type) {
		return DescriptorMatcher.create(type == DetectorType.ORB ? DescriptorMatcher.BRUTEFORCE_HAMMING
				: DescriptorMatcher.BRUTEFORCE);
	}

	/** The image {@code name} of the directory, read as it is stored; empty when it cannot be read. */
	public static Mat loadFrame(Path directory, String name, int index) {
		Mat image = Imgcodecs.imread(directory.resolve(name).toString(), Imgcodecs.IMREAD_COLOR);
		if (image.empty()) {
			Log.Log.error(directory.resolve(name) + " (" + index + ")");
		}
		return image;
	}

	/**
	 * The pose of the frame relative to the reference image it matches best. The references are the
	 * images {@code String.format(fileFormat, index)} of the directory for each index. Features are
	 * looked for at each downscale factor in turn until a pose is found; the pose comes from the
	 * essential matrix of the undistorted matches.
	 *
	 * @return the pose, with the index of the reference as its rank, the inlier count and the inlier share;
	 *         a result with no support when no reference matches
	 */
	public static QualityResult locate(Path directory, String fileFormat, int[] indexes, Feature2D detector,
			DescriptorMatcher matcher, Mat frame, CameraModel camera, float[] downscaleFactors) {
		QualityResult best = new QualityResult(Mat.eye(4, 4, CvType.CV_64F), 0);
		if (frame == null || frame.empty()) {
			return best;
		}
		for (float factor : downscaleFactors) {
			ImageFeatures frameFeatures = new ImageFeatures();
			frameFeatures.detect(frame, detector, Math.round(frame.width() / factor));
			for (int index : indexes) {
				Mat reference = Imgcodecs.imread(directory.resolve(String.format(fileFormat, index)).toString(),
						Imgcodecs.IMREAD_COLOR);
				if (reference.empty()) {
					continue;
				}
				ImageFeatures referenceFeatures = new ImageFeatures();
				referenceFeatures.detect(reference, detector, Math.round(reference.width() / factor));
				QualityResult result = relativePose(frameFeatures, frame.width(), referenceFeatures, reference.width(),
						matcher, camera);
				if (result != null && result.getCount() > best.getCount()) {
					result.setRank(index);
					best = result;
				}
			}
			if (best.getCount() > 0) {
				break;
			}
		}
		return best;
	}

	private static QualityResult relativePose(ImageFeatures frame, int frameWidth, ImageFeatures reference,
			int referenceWidth, DescriptorMatcher matcher, CameraModel camera) {
		if (frame.descriptors.empty() || reference.descriptors.empty()) {
			return null;
		}
		List<MatOfDMatch> knn = new ArrayList<>();
		matcher.knnMatch(frame.descriptors, reference.descriptors, knn, 2);
		KeyPoint[] frameKeys = frame.keypoints.toArray();
		KeyPoint[] referenceKeys = reference.keypoints.toArray();
		double frameScale = (double) frameWidth / frame.image.width();
		double referenceScale = (double) referenceWidth / reference.image.width();
		List<Point> framePoints = new ArrayList<>();
		List<Point> referencePoints = new ArrayList<>();
		for (MatOfDMatch pair : knn) {
			DMatch[] m = pair.toArray();
			if (m.length == 2 && m[0].distance < RATIO * m[1].distance) {
				Point a = frameKeys[m[0].queryIdx].pt;
				Point b = referenceKeys[m[0].trainIdx].pt;
				framePoints.add(new Point(a.x * frameScale, a.y * frameScale));
				referencePoints.add(new Point(b.x * referenceScale, b.y * referenceScale));
			}
		}
		if (framePoints.size() < 5) {
			return null;
		}
		Mat p1 = undistort(framePoints, camera);
		Mat p2 = undistort(referencePoints, camera);
		Mat mask = new Mat();
		Mat essential = Calib3d.findEssentialMat(p1, p2, 1.0, new Point(0, 0), Calib3d.RANSAC, 0.999, 1e-3, 1000, mask);
		if (essential.empty() || essential.rows() != 3) {
			return null;
		}
		Mat rotation = new Mat();
		Mat translation = new Mat();
		int inliers = Calib3d.recoverPose(essential, p1, p2, rotation, translation, 1.0, new Point(0, 0), mask);
		QualityResult result = new QualityResult(QualityResult.rotateY(rotation, translation, 0f));
		result.setCount(inliers);
		result.setQuality((float) inliers / framePoints.size());
		return result;
	}

	/** The points in normalized camera coordinates, with the lens distortion taken out. */
	private static Mat undistort(List<Point> points, CameraModel camera) {
		MatOfPoint2f distorted = new MatOfPoint2f();
		distorted.fromList(points);
		MatOfPoint2f undistorted = new MatOfPoint2f();
		if (camera.model == ProjectionModel.FISHEYE) {
			Calib3d.fisheye_undistortPoints(distorted, undistorted, camera.intrinsics, camera.distortion);
		} else {
			Calib3d.undistortPoints(distorted, undistorted, camera.intrinsics, camera.distortion);
		}
		return undistorted;
	}

	/**
	 * The largest group of observations whose poses lie within the agreement distance of one of them;
	 * its error is their mean distance to that one, infinite when fewer than {@code minSize} agree.
	 */
	public static Consensus vote(List<QualityResult> observations, int minSize) {
		Set<Integer> bestRanks = new HashSet<>();
		double bestError = Double.POSITIVE_INFINITY;
		int bestSize = 0;
		for (QualityResult center : observations) {
			Set<Integer> ranks = new HashSet<>();
			double sum = 0;
			int size = 0;
			for (QualityResult other : observations) {
				double d = distance(center, other, -1);
				if (d <= AGREEMENT) {
					ranks.add(other.getRank());
					sum += d;
					size++;
				}
			}
			double error = size > 1 ? sum / (size - 1) : Double.POSITIVE_INFINITY;
			if (size > bestSize || (size == bestSize && error < bestError)) {
				bestSize = size;
				bestError = error;
				bestRanks = ranks;
			}
		}
		return new Consensus(bestSize >= minSize ? bestError : Double.POSITIVE_INFINITY, bestRanks);
	}

	/** The indexes of the two observations whose positions lie farthest apart. */
	public static int[] selectPair(List<QualityResult> observations) {
		int[] pair = new int[] { 0, Math.min(1, observations.size() - 1) };
		double widest = -1;
		for (int i = 0; i < observations.size(); i++) {
			for (int j = i + 1; j < observations.size(); j++) {
				double d = distance(observations.get(i), observations.get(j), -1);
				if (d > widest) {
					widest = d;
					pair[0] = i;
					pair[1] = j;
				}
			}
		}
		return pair;
	}

	/** The distance between the positions of two poses: along the axis 0, 1 or 2, or in space for -1. */
	public static double distance(QualityResult a, QualityResult b, int axis) {
		Transform ta = a.toMatrix4();
		Transform tb = b.toMatrix4();
		double dx = ta.m03 - tb.m03;
		double dy = ta.m13 - tb.m13;
		double dz = ta.m23 - tb.m23;
		switch (axis) {
			case 0:
				return Math.abs(dx);
			case 1:
				return Math.abs(dy);
			case 2:
				return Math.abs(dz);
			default:
				return Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
	}

	/** How much larger the scale of the first transform is than that of the second, as a ratio less one. */
	public static double scaleDelta(Transform a, Transform b) {
		return a.getScale() / b.getScale() - 1.0;
	}

	/** The angle, in degrees, of the rotation that takes the rotation of the second transform to that of the first. */
	public static double rotationDelta(Transform a, Transform b) {
		Matrix3d ra = new Matrix3d();
		Matrix3d rb = new Matrix3d();
		a.getRotationScale(ra);
		b.getRotationScale(rb);
		ra.mul(1.0 / a.getScale());
		rb.mul(1.0 / b.getScale());
		Matrix3d relative = new Matrix3d();
		relative.mulTransposeLeft(rb, ra);
		double cos = (relative.m00 + relative.m11 + relative.m22 - 1.0) / 2.0;
		return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
	}
}
