package app.convert;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Pose {
    /** The starting index */
    int startIndex = -1;

    /** The end index */
    int endIndex = -1;

    /** The rotation. */
    double[] rotation = null;

    /** The translation. */
    double[] translation = null;

    /**
     * Stores the arrays by reference, not copies; startIndex and endIndex stay -1 only if passed
     * so.
     */
    public Pose(int startIndex, int endIndex, double[] rotation, double[] translation) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.rotation = rotation;
        this.translation = translation;
    }

    /**
     * Builds a transform matrix from the 3x3 rotation and 3x1 translation.
     */
     public Mat buildTransform() {
    	 // OpenCV's put fills row by row from (0,0), so rotation is read row-major; its nine
    	 // values are narrowed to 32-bit floats.
    	 Mat rotation = new Mat(3, 3, CvType.CV_32F);
    	 rotation.put(0, 0, this.rotation);

    	 Mat translation = new Mat(3, 1, CvType.CV_32F);
    	 translation.put(0, 0, this.translation);

        // Rotates by 0F, so only rotation and translation shape the result.
        return QualityResult.rotateY(rotation, translation, 0F);
     }
}
