// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** An affine transformation: a 3x3 rotation/scale matrix and a translation column. */
public class ModelData_Transformation {
	private final double[][] data = { { 1, 0, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 1, 0 } };

	/** @return the matrix element of the row (0..2) and column (0..3, 3 being the translation) */
	public double Data(int row, int column) {
		return data[row][column];
	}

	/** Transforms the points (xs[i], ys[i], zs[i]) in place. */
	public void Transform(double[] xs, double[] ys, double[] zs) {
		for (int i = 0; i < xs.length; i++) {
			double x = xs[i];
			double y = ys[i];
			double z = zs[i];
			xs[i] = data[0][0] * x + data[0][1] * y + data[0][2] * z + data[0][3];
			ys[i] = data[1][0] * x + data[1][1] * y + data[1][2] * z + data[1][3];
			zs[i] = data[2][0] * x + data[2][1] * y + data[2][2] * z + data[2][3];
		}
	}
}
