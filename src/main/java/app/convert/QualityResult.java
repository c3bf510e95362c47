package app.convert;

import java.util.ArrayList;

import geometry.Transform;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.utils.Converters;
import unnamed.ObservableNode;
import unnamed.TransformUtil;

public class QualityResult {
    private Mat matrix;
    private int count = -1;
    private float angle = -3.0E38f;
    private float quality = -1.0f;
    private int rank = -1;
    private static final String[] labels;

    public QualityResult(Mat mat) {
        this.matrix = mat.clone();
    }

    public QualityResult(Mat mat, int matchCount) {
        this.matrix = mat.clone();
        this.count = matchCount;
    }

    public QualityResult(Mat mat, int matchCount, float fitError) {
        this.matrix = mat.clone();
        this.count = matchCount;
        this.angle = fitError;
    }

    public QualityResult(Transform sourceMatrix) {
        this.matrix = new Mat(4, 4, 6);
        setEntry(0, 0, sourceMatrix.m00);
        setEntry(0, 1, sourceMatrix.m01);
        setEntry(0, 2, sourceMatrix.m02);
        setEntry(0, 3, sourceMatrix.m03);
        setEntry(1, 0, sourceMatrix.m10);
        setEntry(1, 1, sourceMatrix.m11);
        setEntry(1, 2, sourceMatrix.m12);
        setEntry(1, 3, sourceMatrix.m13);
        setEntry(2, 0, sourceMatrix.m20);
        setEntry(2, 1, sourceMatrix.m21);
        setEntry(2, 2, sourceMatrix.m22);
        setEntry(2, 3, sourceMatrix.m23);
        setEntry(3, 0, 0.0d);
        setEntry(3, 1, 0.0d);
        setEntry(3, 2, 0.0d);
        setEntry(3, 3, 1.0d);
    }

    public QualityResult(Mat rvec, Mat tvec, int matchCount, float fitError) {
        Mat rot = new Mat();
        Calib3d.Rodrigues(rvec, rot);
        this.matrix = rotateY(rot, tvec, fitError);
        this.count = matchCount;
        this.angle = fitError;
    }

    public void setCount(int count2) {
        this.count = count2;
    }

    public int getCount() {
        return this.count;
    }

    public void setAngle(float angle2) {
        this.angle = angle2;
    }

    public float getAngle() {
        return this.angle;
    }

    public void setQuality(float quality2) {
        this.quality = quality2;
    }

    public float getQuality() {
        return this.quality;
    }

    public void setRank(int rank2) {
        this.rank = rank2;
    }

    public int getRank() {
        return this.rank;
    }

    public float errorScore() {
        if (this.count < 1) {
            return -1.0f;
        }
        return ((float) this.count) / (2.0f + ((float) getTranslationNorm()));
    }

    public String describe() {
        return String.valueOf(String.valueOf(String.valueOf(String.valueOf(this.matrix.dump()) + labels[1] + String.valueOf(this.angle)) + labels[0] + String.valueOf(this.count)) + labels[2]);
    }

    public boolean hasEnoughInliers() {
        return this.count >= 25;
    }

    public boolean hasAtLeast(int minInliers) {
        return this.count >= minInliers;
    }

    public boolean passesCheck(int minInliers, double maxAngle) {
        return this.count >= minInliers && this.matrix.get(1, 1)[0] > (maxAngle * Math.sqrt((this.matrix.get(1, 0)[0] * this.matrix.get(1, 0)[0]) + (this.matrix.get(1, 1)[0] * this.matrix.get(1, 1)[0]) + (this.matrix.get(1, 2)[0] * this.matrix.get(1, 2)[0]))) - 1.0E-10d;
    }

    public ArrayList<Double> toDoubleList() {
        ArrayList<Double> list = new ArrayList<>();
        Converters.Mat_to_vector_double(this.matrix, list);
        return list;
    }

    public Transform toMatrix4() {
        return fromMat(this.matrix);
    }

    public Mat getRotationVector() {
        Mat M = getNormalizedRotation();
        Mat rvec = new Mat();
        Calib3d.Rodrigues(M, rvec);
        return rvec;
    }

    public Mat getNormalizedRotation() {
        Guard2.flags();
        Mat normalized = Mat.zeros(3, 3, 6);
        for (int row = 0; row < 3; row++) {
            double sum = 0.0d;
            for (int k = 0; k < 3; k++) {
                sum += this.matrix.get(row, k)[0] * this.matrix.get(row, k)[0];
            }
            double norm = Math.sqrt(sum);
            assert norm > 0.0d;
            for (int column = 0; column < 3; column++) {
                normalized.put(row, column, this.matrix.get(row, column)[0] / norm);
            }
        }
        return normalized;
    }

    public double[] getFirstColumn() {
        Mat rvec = getRotationVector();
        return new double[]{rvec.get(0, 0)[0], this.matrix.get(1, 0)[0], this.matrix.get(2, 0)[0]};
    }

    public double[] getTranslation() {
        return new double[]{this.matrix.get(0, 3)[0], this.matrix.get(1, 3)[0], this.matrix.get(2, 3)[0]};
    }

    public double getTranslationNorm() {
        return Math.sqrt((getEntry(0, 3) * getEntry(0, 3)) + (getEntry(1, 3) * getEntry(1, 3)) + (getEntry(2, 3) * getEntry(2, 3)));
    }

    public double getEntry(int row, int column) {
        return this.matrix.get(row, column)[0];
    }

    public void setEntry(int row, int column, double value) {
        this.matrix.put(row, column, value);
    }

    public static Mat compose(double scaleNumerator, Mat rotCal, Mat tvec) {
        Guard2.flags();
        Mat result = Mat.zeros(4, 4, 6);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                result.put(i, j, rotCal.get(i, j)[0] * scaleNumerator);
            }
            result.put(i, 3, tvec.get(i, 0)[0]);
        }
        return result;
    }

    public static Mat fromVectors(double scaleNumerator, double[] rvec, double[] tvec) {
        Mat T = new Mat(3, 1, 6);
        T.put(0, 0, tvec);
        Mat rv = new Mat(3, 1, 6);
        rv.put(0, 0, rvec);
        Mat R = new Mat();
        Calib3d.Rodrigues(rv, R);
        return compose(scaleNumerator, R, T);
    }

    public static Mat convertCoordinates(Mat matrix4) {
        Mat zeros = Mat.zeros(4, 4, 6);
        Mat temp = new Mat(4, 4, 6);
        Mat cvtd = new Mat(4, 4, 6);
        Mat convMat = new Mat(4, 4, 6);
        convMat.put(0, 0, new double[]{0.0d, 0.0d, -1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 1.0d});
        Core.gemm(convMat, matrix4, 1.0d, zeros, 0.0d, temp);
        Core.gemm(temp, convMat.t(), 1.0d, zeros, 0.0d, cvtd);
        return cvtd;
    }

    public static Mat rotateY(Mat rotation, Mat tvec, float delta_theta) {
        Mat base = compose(1.0d, rotation, tvec);
        Mat rot = Mat.zeros(4, 4, 6);
        Mat result = Mat.zeros(4, 4, 6);
        double c = Math.cos((double) delta_theta);
        double s = Math.sin((double) delta_theta);
        double[] orient_Y = {c, 0.0d, -s, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d, s, 0.0d, c, 0.0d, 0.0d, 0.0d, 0.0d, 1.0d};
        Mat m = new Mat(4, 4, 6);
        m.put(0, 0, orient_Y);
        Core.gemm(m, base, 1.0d, rot, 0.0d, result);
        return convertCoordinates(result);
    }

    public static Transform fromMat(Mat mat) {
        Transform result = new Transform();
        result.m00 = mat.get(0, 0)[0];
        result.m01 = mat.get(0, 1)[0];
        result.m02 = mat.get(0, 2)[0];
        result.m03 = mat.get(0, 3)[0];
        result.m10 = mat.get(1, 0)[0];
        result.m11 = mat.get(1, 1)[0];
        result.m12 = mat.get(1, 2)[0];
        result.m13 = mat.get(1, 3)[0];
        result.m20 = mat.get(2, 0)[0];
        result.m21 = mat.get(2, 1)[0];
        result.m22 = mat.get(2, 2)[0];
        result.m23 = mat.get(2, 3)[0];
        result.m30 = 0.0d;
        result.m31 = 0.0d;
        result.m32 = 0.0d;
        result.m33 = 1.0d;
        return result;
    }

    public static Mat scaleMatrix(double scale, Mat mat) {
        int[] iArr = Guard2.flags();
        Mat scaled = mat.clone();
        // With a guard array present, each loop runs its first pass without checking the bound.
        for (int i = 0; (iArr != null && i == 0) || i < mat.height(); i++) {
            for (int j = 0; (iArr != null && j == 0) || j < mat.width(); j++) {
                scaled.put(i, j, scaled.get(i, j)[0] * scale);
            }
        }
        return scaled;
    }

    /** The transform that takes the frame of {@code from} to the frame of {@code to}. */
    public static Transform relativeTransform(Transform from, Transform to) {
        return TransformUtil.multiply(TransformUtil.invert(from), to);
    }

    public static Transform interpolate(Transform t1, Transform t2) {
        double[] x = {(t1.m00 + t2.m00) / 2.0d, (t1.m10 + t2.m10) / 2.0d, (t1.m20 + t2.m20) / 2.0d};
        double[] y = {(t1.m01 + t2.m01) / 2.0d, (t1.m11 + t2.m11) / 2.0d, (t1.m21 + t2.m21) / 2.0d};
        double[] z = {(t1.m02 + t2.m02) / 2.0d, (t1.m12 + t2.m12) / 2.0d, (t1.m22 + t2.m22) / 2.0d};
        int[] iArr = Guard2.flags();
        double[] trans = {(t1.m03 + t2.m03) / 2.0d, (t1.m13 + t2.m13) / 2.0d, (t1.m23 + t2.m23) / 2.0d};
        double scale = Math.sqrt(dot(x, x));
        scaleInPlace(1.0d / scale, x);
        double[] y3 = orthogonalize(y, x);
        double[] z3 = orthogonalize(z, x);
        double yLength = Math.sqrt(dot(y3, y3));
        scaleInPlace(1.0d / yLength, y3);
        scaleInPlace(1.0d / Math.sqrt(dot(z3 = orthogonalize(z3, y3), z3)), z3);
        scaleInPlace(scale, x);
        scaleInPlace(scale, y3);
        scaleInPlace(scale, z3);
        Transform m = new Transform();
        m.m00 = x[0];
        m.m10 = x[1];
        m.m20 = x[2];
        m.m30 = 0.0d;
        m.m01 = y3[0];
        m.m11 = y3[1];
        m.m21 = y3[2];
        m.m31 = 0.0d;
        m.m02 = z3[0];
        m.m12 = z3[1];
        m.m22 = z3[2];
        m.m32 = 0.0d;
        m.m03 = trans[0];
        m.m13 = trans[1];
        m.m23 = trans[2];
        m.m33 = 1.0d;
        if (iArr != null) {
            ObservableNode.setNodes(new ObservableNode[1]);
        }
        return m;
    }

    protected static double dot(double[] v1, double[] v2) {
        double sum = 0.0d;
        int[] iArr = Guard2.flags();
        int i = 0;
        while ((iArr != null && i == 0) || i < v1.length) {
            sum += v1[i] * v2[i];
            i++;
        }
        return sum;
    }

    protected static double[] scaleInPlace(double d, double[] v) {
        int[] iArr = Guard2.flags();
        int i = 0;
        while ((iArr != null && i == 0) || i < v.length) {
            v[i] = v[i] * d;
            i++;
        }
        return v;
    }

    protected static double[] weightedSum(double alpha1, double[] v1, double alpha2, double[] v2) {
        double[] result = new double[v1.length];
        int[] iArr = Guard2.flags();
        int i = 0;
        while ((iArr != null && i == 0) || i < v1.length) {
            result[i] = (alpha1 * v1[i]) + (v2[i] * alpha2);
            i++;
        }
        return result;
    }

    protected static double[] weightedSum3(double alpha1, double[] v1, double alpha2, double[] v2, double alpha3, double[] v3) {
        int[] iArr = Guard2.flags();
        double[] result = new double[v1.length];
        int i = 0;
        while ((iArr != null && i == 0) || i < v1.length) {
            result[i] = (alpha1 * v1[i]) + (v2[i] * alpha2) + (v3[i] * alpha3);
            i++;
        }
        return result;
    }

    protected static double[] orthogonalize(double[] u, double[] v) {
        double px = (u[0] * v[0]) + (u[1] * v[1]) + (u[2] * v[2]);
        return new double[]{u[0] - (px * v[0]), u[1] - (px * v[1]), u[2] - (px * v[2])};
    }

    // Decodes the label strings used by describe().
    static {
        String encoded = "";
        int encodedLength = encoded.length();
        int position = -1;
        String[] decoded = new String[3];
        int decodedIndex = 0;
        int chunkLength = 7;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            for (int index = 0; index < charCount; index++) {
                int value = chars[index] ^ 120;
                switch (index % 7) {
                    case 0:
                        value ^= 94;
                        break;
                    case 1:
                        value ^= 30;
                        break;
                    case 2:
                        value ^= 8;
                        break;
                    case 3:
                        value ^= 52;
                        break;
                    case 4:
                        value ^= 4;
                        break;
                    case 5:
                        value ^= 3;
                        break;
                    default:
                        value ^= 120;
                        break;
                }
                chars[index] = (char) value;
            }
            decoded[decodedIndex] = new String(chars).intern();
            decodedIndex++;
            position = position + chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        labels = decoded;
    }
}
