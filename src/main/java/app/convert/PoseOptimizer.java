/*
 * Holds the fixed inputs of a camera pose fit (3D object points, observed image points, distortion
 * coefficients and a column of point indices) and wraps the cost and gradient classes as
 * commons-math objective objects. Both wrappers keep a reference to this instance and write its
 * rvec, tvec and projected fields on every evaluation.
 */
package app.convert;

import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunctionGradient;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfPoint3f;
import org.opencv.core.Size;

public class PoseOptimizer {
    Mat indices;
    MatOfPoint2f imagePoints;
    Size imageSize;
    MatOfDouble distCoeffs;
    MatOfPoint3f objectPoints;
    MatOfPoint2f projected;
    /**
     * These 3x1 vectors are reused scratch space refilled from params on each call, so evaluations
     * on one instance share and overwrite them.
     */
    Mat rvec = new Mat(3, 1, 6);
    Mat tvec = new Mat(3, 1, 6);

    public PoseOptimizer(MatOfPoint3f objectPoints2, MatOfPoint2f imagePoints2, MatOfDouble distCoeffs2, Mat indices2) {
        this.objectPoints = objectPoints2;
        this.imagePoints = imagePoints2;
        this.distCoeffs = distCoeffs2;
        this.indices = indices2;
    }

    public ObjectiveFunction createObjective() {
        return new ObjectiveFunction(new ReprojectionError(this));
    }

    public ObjectiveFunctionGradient createGradient() {
        return new ObjectiveFunctionGradient(new ReprojectionGradient(this));
    }
}
