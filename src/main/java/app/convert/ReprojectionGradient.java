/*
 * Builds a seven-entry vector from the same projection as the cost, using the Jacobian that
 * projectPoints returns: for each selected point, each parameter's x and y derivative rows are
 * weighted by that point's x and y residuals and summed, and the totals are doubled at the end.
 */
package app.convert;

import org.apache.commons.math3.analysis.MultivariateVectorFunction;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;

class ReprojectionGradient implements MultivariateVectorFunction {
    final PoseOptimizer owner;

    ReprojectionGradient(PoseOptimizer poseOptimizer) {
        this.owner = poseOptimizer;
    }

    public double[] value(double[] params) {
        double[] grad2 = new double[7];
        this.owner.projected = new MatOfPoint2f();
        this.owner.rvec.put(0, 0, params[0]);
        this.owner.rvec.put(1, 0, params[1]);
        int[] iArr = Guard2.flags();
        this.owner.rvec.put(2, 0, params[2]);
        this.owner.tvec.put(0, 0, params[3]);
        this.owner.tvec.put(1, 0, params[4]);
        this.owner.tvec.put(2, 0, params[5]);
        Mat mtxCal = new Mat(3, 3, 6);
        mtxCal.put(0, 0, new double[]{params[6], 0.0d, 0.0d, 0.0d, params[6], 0.0d, 0.0d, 0.0d, 1.0d});
        Mat jacobian = new Mat();
        // Passing a Mat for the Jacobian makes OpenCV fill two rows per point (x then y) and one
        // column per quantity, in the order rotation, translation, fx, fy, cx, cy, distortion.
        Calib3d.projectPoints(this.owner.objectPoints, this.owner.rvec, this.owner.tvec, mtxCal, this.owner.distCoeffs, this.owner.projected, jacobian);
        Point[] inst = this.owner.imagePoints.toArray();
        Point[] prjd = this.owner.projected.toArray();
        int i = 0;
        while ((iArr != null && i == 0) || i < this.owner.indices.size(0)) {
            // Jacobian rows are addressed by the point number i2, not the loop position, so row
            // 2*i2 holds that point's x derivatives and 2*i2+1 its y derivatives.
            int i2 = (int) this.owner.indices.get(i, 0)[0];
            double dx = inst[i2].x - prjd[i2].x;
            double dy = inst[i2].y - prjd[i2].y;
            for (int j = 0; j < 7; j++) {
                // Columns 0 to 5 line up with params[0..5] and column 6 (fx) with params[6].
                grad2[j] += (jacobian.get(2 * i2, j)[0] * dx) + (jacobian.get((2 * i2) + 1, j)[0] * dy);
            }
            // Focal length is shared by fx and fy, so column 7 also feeds parameter 6.
            grad2[6] += (jacobian.get(2 * i2, 7)[0] * dx) + (jacobian.get((2 * i2) + 1, 7)[0] * dy);
            i++;
        }
        // The factor 2 from each squared term is applied once here, after all points are summed.
        for (int k = 0; k < 7; k++) {
            grad2[k] = grad2[k] * 2.0d;
        }
        return grad2;
    }
}
