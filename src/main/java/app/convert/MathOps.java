package app.convert;

import org.opencv.core.Mat;

/**
 * Quaternion arithmetic for camera poses; a quaternion is {w, x, y, z}.
 */
public class MathOps {

	/** The Hamilton product a * b. */
	public static double[] multiply(double[] a, double[] b) {
		return new double[] {
				a[0] * b[0] - a[1] * b[1] - a[2] * b[2] - a[3] * b[3],
				a[0] * b[1] + a[1] * b[0] + a[2] * b[3] - a[3] * b[2],
				a[0] * b[2] - a[1] * b[3] + a[2] * b[0] + a[3] * b[1],
				a[0] * b[3] + a[1] * b[2] - a[2] * b[1] + a[3] * b[0] };
	}

	/** The unit quaternion of a 3 x 3 rotation matrix. */
	public static double[] fromMatrix(Mat rotation) {
		double[][] m = new double[3][3];
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				m[r][c] = rotation.get(r, c)[0];
			}
		}
		double trace = m[0][0] + m[1][1] + m[2][2];
		double w, x, y, z;
		if (trace > 0) {
			double s = 0.5 / Math.sqrt(trace + 1.0);
			w = 0.25 / s;
			x = (m[2][1] - m[1][2]) * s;
			y = (m[0][2] - m[2][0]) * s;
			z = (m[1][0] - m[0][1]) * s;
		} else if (m[0][0] > m[1][1] && m[0][0] > m[2][2]) {
			double s = 2.0 * Math.sqrt(1.0 + m[0][0] - m[1][1] - m[2][2]);
			w = (m[2][1] - m[1][2]) / s;
			x = 0.25 * s;
			y = (m[0][1] + m[1][0]) / s;
			z = (m[0][2] + m[2][0]) / s;
		} else if (m[1][1] > m[2][2]) {
			double s = 2.0 * Math.sqrt(1.0 + m[1][1] - m[0][0] - m[2][2]);
			w = (m[0][2] - m[2][0]) / s;
			x = (m[0][1] + m[1][0]) / s;
			y = 0.25 * s;
			z = (m[1][2] + m[2][1]) / s;
		} else {
			double s = 2.0 * Math.sqrt(1.0 + m[2][2] - m[0][0] - m[1][1]);
			w = (m[1][0] - m[0][1]) / s;
			x = (m[0][2] + m[2][0]) / s;
			y = (m[1][2] + m[2][1]) / s;
			z = 0.25 * s;
		}
		return new double[] { w, x, y, z };
	}
}
