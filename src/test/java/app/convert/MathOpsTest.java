package app.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class MathOpsTest {

	@BeforeClass
	public static void loadOpenCv() {
		nu.pattern.OpenCV.loadLocally();
	}

	private static Mat rotationZ(double angle) {
		Mat m = new Mat(3, 3, CvType.CV_64F);
		m.put(0, 0, Math.cos(angle), -Math.sin(angle), 0, Math.sin(angle), Math.cos(angle), 0, 0, 0, 1);
		return m;
	}

	@Test
	public void theRecoveredRotationOfTheKnownPosesGivesNoError() {
		double[] q = MathOps.fromMatrix(rotationZ(Math.PI / 2));
		double h = Math.sqrt(0.5);
		assertArrayEquals(new double[] { h, 0, 0, h }, q, 1e-9);
		double[] inverse = { q[0], -q[1], -q[2], -q[3] };
		assertEquals(0.0, 1.0 - MathOps.multiply(inverse, q)[0], 1e-9);
	}

	@Test
	public void halfTurnsAreConvertedOnEveryBranch() {
		Mat x = new Mat(3, 3, CvType.CV_64F);
		x.put(0, 0, 1, 0, 0, 0, -1, 0, 0, 0, -1);
		assertArrayEquals(new double[] { 0, 1, 0, 0 }, MathOps.fromMatrix(x), 1e-9);
		Mat y = new Mat(3, 3, CvType.CV_64F);
		y.put(0, 0, -1, 0, 0, 0, 1, 0, 0, 0, -1);
		assertArrayEquals(new double[] { 0, 0, 1, 0 }, MathOps.fromMatrix(y), 1e-9);
		assertArrayEquals(new double[] { 0, 0, 0, 1 }, MathOps.fromMatrix(rotationZ(Math.PI)), 1e-9);
	}
}
