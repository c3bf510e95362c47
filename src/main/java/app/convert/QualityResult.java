package app.convert;

import java.util.Locale;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import geometry.Transform;
import unnamed.TransformUtil;

/**
 * The outcome of a check: a pose (4x4 transform) with the rank of the reference it was found
 * against, the number of supporting samples and the share of them that agree.
 */
public class QualityResult {

	private final Transform transform;
	private int rank = -1;
	private int count;
	private double score = -1;

	public QualityResult(Transform transform) {
		this.transform = transform;
	}

	/** From a 4x4 (or 3x4) OpenCV transform matrix. */
	public QualityResult(Mat transform) {
		this(toTransform(transform));
	}

	public QualityResult(int count, double score) {
		this((Transform) null);
		this.count = count;
		this.score = score;
	}

	private static Transform toTransform(Mat m) {
		Transform t = new Transform();
		t.setIdentity();
		for (int r = 0; r < Math.min(4, m.rows()); r++) {
			for (int c = 0; c < Math.min(4, m.cols()); c++) {
				t.setElement(r, c, m.get(r, c)[0]);
			}
		}
		return t;
	}

	/**
	 * The 4x4 transform [R * Ry(angle) | t] of a 3x3 rotation and a 3x1 translation, the angle in
	 * degrees about the y axis.
	 */
	public static Mat rotateY(Mat rotation, Mat translation, float angle) {
		double a = Math.toRadians(angle);
		Mat ry = Mat.eye(3, 3, rotation.type());
		ry.put(0, 0, Math.cos(a), 0, Math.sin(a), 0, 1, 0, -Math.sin(a), 0, Math.cos(a));
		Mat r = new Mat();
		Core.gemm(rotation, ry, 1, new Mat(), 0, r);
		Mat out = Mat.eye(4, 4, CvType.CV_64F);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				out.put(i, j, r.get(i, j)[0]);
			}
			out.put(i, 3, translation.get(i, 0)[0]);
		}
		return out;
	}

	/** The transform that takes the frame of {@code from} to the frame of {@code to}. */
	public static Transform relativeTransform(Transform from, Transform to) {
		return TransformUtil.multiply(TransformUtil.invert(from), to);
	}

	/** True when at least minCount samples support the result and their agreeing share reaches minScore. */
	public boolean passesCheck(int minCount, double minScore) {
		return count >= minCount && score >= minScore;
	}

	public Transform toMatrix4() {
		return new Transform(transform);
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String describe() {
		StringBuilder b = new StringBuilder(String.format(Locale.ROOT, "rank %d, count %d, score %.4f", rank, count, score));
		if (transform != null) {
			b.append('\n').append(transform);
		}
		return b.toString();
	}
}
