package app.convert;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.ORB;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import app.image.ImageData;

import unnamed.Log;

/**
 * OpenCV helpers of the image stitching: detectors, matchers, image checks and keypoint files.
 */
class Guard2 {

	/** The guard table of the numeric code; there is none at run time. */
	private static final int[] GUARD = null;

	static int[] flags() {
		return GUARD;
	}

	static int[] guardTable() {
		return GUARD;
	}

	static Feature2D createExtractor(DetectorType type) {
		return type == DetectorType.ORB ? ORB.create() : SIFT.create();
	}

	/** A brute force matcher with the distance that suits the detector's descriptors. */
	static DescriptorMatcher createMatcher(DetectorType type) {
		return DescriptorMatcher.create(type == DetectorType.ORB
				? DescriptorMatcher.BRUTEFORCE_HAMMING : DescriptorMatcher.BRUTEFORCE);
	}

	/** True for a missing or empty image. */
	static boolean isInvalid(Mat image) {
		return image == null || image.empty() || image.width() == 0 || image.height() == 0;
	}

	/** The image scaled down to at most the given width; smaller images stay as they are. */
	static Mat resize(Mat image, int maxWidth) {
		if (maxWidth <= 0 || image.width() <= maxWidth) {
			return image;
		}
		Mat scaled = new Mat();
		double f = (double) maxWidth / image.width();
		Imgproc.resize(image, scaled, new Size(maxWidth, Math.round(image.height() * f)), 0, 0, Imgproc.INTER_AREA);
		return scaled;
	}

	/** Writes keypoints one per line: x y size angle response octave class id. */
	static void saveKeypoints(String file, MatOfKeyPoint keypoints) {
		List<String> lines = new ArrayList<>();
		for (KeyPoint k : keypoints.toArray()) {
			lines.add(String.format(Locale.ROOT, "%s %s %s %s %s %d %d", k.pt.x, k.pt.y, k.size, k.angle,
					k.response, k.octave, k.class_id));
		}
		try {
			Files.write(Paths.get(file), lines);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Reads keypoints written by {@link #saveKeypoints}; none when the file cannot be read. */
	static MatOfKeyPoint loadKeypoints(String file) {
		List<KeyPoint> points = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(Path.of(file))) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 7) {
					continue;
				}
				points.add(new KeyPoint(Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]),
						Float.parseFloat(f[3]), Float.parseFloat(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6])));
			}
		} catch (IOException | NumberFormatException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		MatOfKeyPoint result = new MatOfKeyPoint();
		result.fromList(points);
		return result;
	}
	/**
	 * Reads the mask file {@code prefix + name + suffix} from the directory, converted to the given
	 * bits per channel (8 or 16) and channel count (1, 3 or 4); an empty matrix when it cannot be read.
	 */
	static Mat loadMask(Path dir, String name, int bits, String prefix, int channels, String suffix) {
		Mat mask = Imgcodecs.imread(dir.resolve(prefix + name + suffix).toString(), Imgcodecs.IMREAD_UNCHANGED);
		if (mask.empty()) {
			return mask;
		}
		if (bits == 8 && mask.depth() == CvType.CV_16U) {
			mask.convertTo(mask, CvType.CV_8U, 1 / 256.0);
		} else if (bits == 16 && mask.depth() == CvType.CV_8U) {
			mask.convertTo(mask, CvType.CV_16U, 256);
		}
		int code = -1;
		if (mask.channels() == 1) {
			code = channels == 3 ? Imgproc.COLOR_GRAY2BGR : channels == 4 ? Imgproc.COLOR_GRAY2BGRA : -1;
		} else if (mask.channels() == 3) {
			code = channels == 1 ? Imgproc.COLOR_BGR2GRAY : channels == 4 ? Imgproc.COLOR_BGR2BGRA : -1;
		} else if (mask.channels() == 4) {
			code = channels == 1 ? Imgproc.COLOR_BGRA2GRAY : channels == 3 ? Imgproc.COLOR_BGRA2BGR : -1;
		}
		if (code >= 0) {
			Imgproc.cvtColor(mask, mask, code);
		}
		return mask;
	}

	/**
	 * Compares an image with the reference at the pixels where the depth sample holds a value
	 * (the reference is scaled to the image size): the count of compared pixels and the share of
	 * them whose channels all lie within 8 levels of the reference.
	 */
	static QualityResult evaluate(Mat image, Mat reference, ImageData sample) {
		Mat ref = reference;
		if (ref.width() != image.width() || ref.height() != image.height()) {
			ref = new Mat();
			Imgproc.resize(reference, ref, image.size(), 0, 0, Imgproc.INTER_NEAREST);
		}
		int count = 0;
		int agree = 0;
		int channels = Math.min(image.channels(), ref.channels());
		for (int y = 0; y < image.height(); y++) {
			for (int x = 0; x < image.width(); x++) {
				int sx = x * sample.width() / image.width();
				int sy = y * sample.height() / image.height();
				if (sample.valueAt(sx, sy) == 0) {
					continue;
				}
				count++;
				double[] a = image.get(y, x);
				double[] b = ref.get(y, x);
				boolean same = true;
				for (int c = 0; c < channels && same; c++) {
					same = Math.abs(a[c] - b[c]) <= 8;
				}
				if (same) {
					agree++;
				}
			}
		}
		// The share as the cosine of a tilt about the x axis: passesCheck(minCount, minShare) then
		// holds when both the count and the share reach their minimum.
		double angle = Math.acos(count == 0 ? 0 : (double) agree / count);
		Mat agreement = Mat.eye(4, 4, CvType.CV_64F);
		agreement.put(1, 1, Math.cos(angle), -Math.sin(angle));
		agreement.put(2, 1, Math.sin(angle), Math.cos(angle));
		return new QualityResult(agreement, count, (float) angle);
	}
}
