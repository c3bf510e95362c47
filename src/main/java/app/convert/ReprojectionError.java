/*
 * Scores a seven-value parameter vector by projecting the object points with OpenCV and summing
 * squared pixel distances to the observed points, counting only the points that indices selects.
 */
package app.convert;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;

class ReprojectionError implements MultivariateFunction {
    final PoseOptimizer owner;

    ReprojectionError(PoseOptimizer poseOptimizer) {
        this.owner = poseOptimizer;
    }

    public double value(double[] params) {
        this.owner.projected = new MatOfPoint2f();
        int[] iArr = Guard2.flags();
        // params[0..2] form the rotation vector and params[3..5] the translation, both written
        // into the owner's shared matrices.
        this.owner.rvec.put(0, 0, params[0]);
        this.owner.rvec.put(1, 0, params[1]);
        this.owner.rvec.put(2, 0, params[2]);
        this.owner.tvec.put(0, 0, params[3]);
        this.owner.tvec.put(1, 0, params[4]);
        this.owner.tvec.put(2, 0, params[5]);
        Mat mtxCal = new Mat(3, 3, 6);
        // params[6] serves as both fx and fy with the principal point at zero; for example f = 800
        // gives the row-major matrix [800,0,0; 0,800,0; 0,0,1].
        mtxCal.put(0, 0, new double[]{params[6], 0.0d, 0.0d, 0.0d, params[6], 0.0d, 0.0d, 0.0d, 1.0d});
        Calib3d.projectPoints(this.owner.objectPoints, this.owner.rvec, this.owner.tvec, mtxCal, this.owner.distCoeffs, this.owner.projected);
        Point[] inst = this.owner.imagePoints.toArray();
        Point[] prjd = this.owner.projected.toArray();
        double err2 = 0.0d;
        int i = 0;
        while ((iArr != null && i == 0) || i < this.owner.indices.size(0)) {
            // Each row of indices holds a point number in its first channel, used to index both
            // the observed and the projected arrays.
            int i2 = (int) this.owner.indices.get(i, 0)[0];
            double dx = inst[i2].x - prjd[i2].x;
            double dy = inst[i2].y - prjd[i2].y;
            err2 += (dx * dx) + (dy * dy);
            i++;
        }
        return err2;
    }
}
